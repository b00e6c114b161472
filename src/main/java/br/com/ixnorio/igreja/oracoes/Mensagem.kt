package br.com.ixnorio.igreja.oracoes

/**
 * A support message on a prayer; usuario is the author's name.
 */
data class Mensagem(
    val id: Int,
    val idUsuario: Int,
    val mensagem: String,
    val usuario: String
)
