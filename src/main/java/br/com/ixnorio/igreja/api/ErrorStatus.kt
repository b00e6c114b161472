/*
 * Holds an error code and message, either of which may be absent.
 */
package br.com.ixnorio.igreja.api

data class ErrorStatus(
    val code: Int?,
    val message: String?
)
