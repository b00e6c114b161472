package br.com.ixnorio.igreja.pagamento

/**
 * The card part of a payment: the gateway hash (or a saved card's token when cartaoSalvo) and the
 * holder's data; the card number itself is never sent.
 */
data class CartaoPagamento(
    val hash: String,
    val cvv: String,
    val mesValidade: String,
    val anoValidade: String,
    val cep: String,
    val nome: String,
    val cpf: String?,
    val dataNascimento: String,
    val cartaoSalvo: Boolean
)
