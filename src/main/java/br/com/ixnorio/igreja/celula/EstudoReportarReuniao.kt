/*
 * Study entry whose toString shows descricao as plain text with the HTML removed.
 */
package br.com.ixnorio.igreja.celula

import androidx.core.text.HtmlCompat

data class EstudoReportarReuniao(
    val id: Int?,
    val descricao: String?
) {

    /**
     * descricao must not be null here, or the !! throws.
     */
    override fun toString(): String {
        return HtmlCompat.fromHtml(descricao!!, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
    }

}
