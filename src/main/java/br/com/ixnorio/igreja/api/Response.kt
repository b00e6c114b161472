/*
 * Holds a generic result: numeric code, success flag and an optional message.
 */
package br.com.ixnorio.igreja.api

data class Response(
    val code: Int,
    val status: Boolean,
    val message: String?
)
