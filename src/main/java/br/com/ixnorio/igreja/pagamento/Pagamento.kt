/*
 * Payment request with a method and amount; card, saving and installment fields are optional.
 */
package br.com.ixnorio.igreja.pagamento

data class Pagamento(
    val metodoPagamento: String,
    val valor: Float,
    val cartao: CartaoPagamento? = null,
    val salvarCartao: Boolean? = null,
    val parcelas: Int? = null
)
