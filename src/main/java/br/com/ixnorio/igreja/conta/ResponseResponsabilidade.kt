package br.com.ixnorio.igreja.conta

/**
 * The user's role in the church, as sent with the user.
 */
data class ResponseResponsabilidade(
    val id: Int,
    val descricao: String?
)
