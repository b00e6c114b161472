/*
 * Registration reply with two nullable error shapes: a coded message, or messages for the email
 * field.
 */
package br.com.ixnorio.igreja.conta

data class ResponseCadastro(
    val error: MsgError?,
    val errors: MessageError?,
) {

    data class MsgError(
        val code: Int?,
        val message: String?
    )

    data class MessageError(
        val email: List<String>?
    )

}
