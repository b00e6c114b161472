/*
 * Holds a cardholder's name, birth date and CPF as plain strings.
 */
package br.com.ixnorio.igreja.pagamento

data class PortadorCartao(
    val nome: String,
    val dataNascimento: String,
    val cpf: String
)
