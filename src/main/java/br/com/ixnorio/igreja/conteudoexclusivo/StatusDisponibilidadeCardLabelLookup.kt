/*
 * Finds the TextView with id text_status_disponibilidade inside the given item view each time it
 * is invoked.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import android.view.View
import android.widget.TextView

import br.com.ixnorio.igreja.R

internal class StatusDisponibilidadeCardLabelLookup(
        private val itemView: View
): Function0<TextView?> {
    override fun invoke() = itemView.findViewById<TextView>(R.id.text_status_disponibilidade)
}
