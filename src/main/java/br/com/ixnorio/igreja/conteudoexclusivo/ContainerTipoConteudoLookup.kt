/*
 * Finds the LinearLayout with id container_tipo_conteudo_exclusivo inside the given item view on
 * each invocation.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import android.view.View
import android.widget.LinearLayout

import br.com.ixnorio.igreja.R

internal class ContainerTipoConteudoLookup(
        private val itemView: View
): Function0<LinearLayout?> {
    override fun invoke() = itemView.findViewById<LinearLayout>(R.id.container_tipo_conteudo_exclusivo)
}
