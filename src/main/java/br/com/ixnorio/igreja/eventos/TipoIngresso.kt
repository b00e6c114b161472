package br.com.ixnorio.igreja.eventos

import android.content.Context
import br.com.ixnorio.igreja.utils.formataDataDisponibilidade
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A ticket type of an event. quantidadeComprar is the count the user has picked on the event
 * screen; quantidadePodeComprar is how many this user may still buy.
 */
data class TipoIngresso(
    val id: Int,
    val descricao: String?,
    val valor: Float?,
    val detalhes: String?,
    var quantidadeComprar: Int,
    val quantidadePodeComprar: Int,
    val flagVendaDisponivel: Boolean,
    val flagEsgotado: Boolean,
    val flagPossuiConteudo: Boolean,
    val dataFimPublicacao: String?,
    val dataInicioPublicacao: String?
) : Serializable {

    /**
     * True once the end of sale ("yyyy-MM-dd'T'HH:mm:ss") has passed.
     */
    fun expirado(): Boolean = try {
        // A null date parses "", which throws and falls into the catch. So does a malformed date.
        val fim = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(dataFimPublicacao ?: "")
        fim != null && fim < Date()
    } catch (e: Exception) {
        // A missing or unreadable end of sale never counts as expired.
        false
    }

    /**
     * This is empty when no end of sale is set.
     */
    fun dataFimPublicacaoString(context: Context): String =
        dataFimPublicacao?.let { formataDataDisponibilidade(it, context) } ?: ""
}
