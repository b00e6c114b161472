package br.com.ixnorio.igreja.eventos

import br.com.ixnorio.igreja.celula.Imagem
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * An event as the server sends it; dates are "yyyy-MM-dd'T'HH:mm:ss". metodosPagamento holds the
 * codes of the payment methods the event accepts (null = every method of the church).
 */
data class Evento(
    val id: Int,
    val nome: String?,
    val descricao: String?,
    val dataInicio: String?,
    val dataFim: String,
    val local: String?,
    val image: Imagem?,
    val tiposIngressos: List<TipoIngresso>?,
    val metodosPagamento: List<String>?,
    val flagRepassarTaxa: Boolean?
) : Serializable {

    /**
     * Start (and end, when on another day) as "dd/MM/yyyy HH:mm"; an unreadable date is left out.
     */
    fun periodoFormatado(): String {
        val inicio = formata(dataInicio)
        val fim = formata(dataFim)
        return when {
            inicio.isEmpty() -> fim
            // Both formatted dates start with "dd/MM/yyyy", so their first 10 characters compare
            // the day. An end on the same day shows only the start.
            fim.isEmpty() || fim.take(10) == inicio.take(10) -> inicio
            else -> "$inicio - $fim"
        }
    }

    private fun formata(data: String?): String = try {
        // A null date parses "", which throws, and the catch turns that into "".
        val lida = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(data ?: "")
        if (lida == null) "" else SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(lida)
    } catch (e: Exception) {
        ""
    }
}
