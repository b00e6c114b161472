/*
 * Pair of tokens, both nullable, so either may be absent.
 */
package br.com.ixnorio.igreja.conta

data class RefreshToken(
    val token: String?,
    val refreshToken: String?
)
