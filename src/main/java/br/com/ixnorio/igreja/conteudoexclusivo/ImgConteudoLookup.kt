/*
 * Finds the ImageView with id img_tipo_conteudo inside the given item view on each invocation.
 */
package br.com.ixnorio.igreja.conteudoexclusivo

import android.view.View
import android.widget.ImageView

import br.com.ixnorio.igreja.R

internal class ImgConteudoLookup(
        private val itemView: View
): Function0<ImageView?> {
    override fun invoke() = itemView.findViewById<ImageView>(R.id.img_tipo_conteudo)
}
