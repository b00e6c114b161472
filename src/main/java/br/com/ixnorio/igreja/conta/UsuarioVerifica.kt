package br.com.ixnorio.igreja.conta

/**
 * A church user found for an e-mail; only the list's emptiness is read.
 */
data class UsuarioVerifica(
    val id: Int,
    val email: String?
)
