package br.com.ixnorio.igreja.eventos

import br.com.ixnorio.igreja.igreja.GatewayPagamento
import java.io.Serializable

/**
 * A purchase in progress: the event, the tickets chosen and the fee of the chosen payment method.
 * It travels to the payment screen and is sent to the server to price installments.
 */
data class EventoBusiness(
    val evento: Evento,
    val ingressosComprar: List<IngressoComprar>,
    val valorTaxa: Float = 0f
) : Serializable {

    /**
     * Sums each ticket, so a type bought twice counts twice; a ticket without a value counts as 0.
     */
    val valorIngressos: Float
        get() = ingressosComprar.map { it.tipoIngresso?.valor ?: 0f }.sum()

    val valorTotal: Float
        get() = valorIngressos + valorTaxa

    /**
     * The fee of the given method (fixed part plus a percentage of the tickets), charged only when
     * the event passes fees on to the buyer; no method gives no fee.
     */
    fun calculaTaxas(gateway: GatewayPagamento?): EventoBusiness {
        // With a fixed part of 2.00 and 3.99%, tickets worth 100 give 2.00 + 3.99 = 5.99. Free
        // tickets never carry a fee.
        val taxa = if (gateway == null || evento.flagRepassarTaxa != true || valorIngressos <= 0f) 0f
        else gateway.valorTaxaFixaTransacao.toFloat() + valorIngressos * gateway.percentualTaxaVariavel.toFloat() / 100f
        // This instance stays unchanged; the caller must keep the returned copy.
        return copy(valorTaxa = taxa)
    }
}
