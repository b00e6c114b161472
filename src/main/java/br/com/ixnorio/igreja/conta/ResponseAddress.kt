/*
 * Address lookup reply: a country and the places it lists.
 */
package br.com.ixnorio.igreja.conta

data class ResponseAddress(
    val country: String,
    val places: List<Places>
)
