/*
 * Wraps a single Usuario360 in a user property.
 */
package br.com.ixnorio.igreja.conta

data class Usuario360Response(
    val user: Usuario360
)
