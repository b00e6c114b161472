/*
 * Finds the TextView with id label_tipo_conteudo inside the given item view on each invocation.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import android.view.View
import android.widget.TextView

import br.com.ixnorio.igreja.R

internal class TipoConteudoLookup(
        private val itemView: View
): Function0<TextView?> {
    override fun invoke() = itemView.findViewById<TextView>(R.id.label_tipo_conteudo)
}
