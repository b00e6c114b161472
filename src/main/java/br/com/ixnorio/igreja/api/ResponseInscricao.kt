/*
 * Describes an inscription result: an optional error, the Ingresso list, payment details, a flag
 * about updating personal data and the card used. Every field is nullable, and cartaoUtilizado
 * defaults to null when not passed.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.eventos.Ingresso
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.pagamento.QrCodePagamento

data class ResponseInscricao(
    val error: ErrorStatus?,
    val inscricoes: List<Ingresso>?,
    val pagamento: PagamentoInscricao?,
    val atualizarDadosPessoais: Boolean?,
    val cartaoUtilizado: CartaoUsuario? = null
) {
    data class PagamentoInscricao(
        val status: StatusInscricao?,
        val qrCodes: List<QrCodePagamento>?,
        val boletos: List<QrCodePagamento>?
    )

    data class StatusInscricao(
        val id: Int?,
        val situacao: String?
    ) {
        /**
         * Lists the known situacao values; situacao is a plain String, so nothing rejects other
         * values.
         */
        companion object {
            const val APROVADO = "aprovado"
            const val AGUARDANDO = "aguardando"
            const val NAO_APROVADO = "nao_aprovado"
            const val EM_ANALISE = "em_analise"
        }
    }
}
