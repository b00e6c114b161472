/*
 * Holds a module record with a numeric id, a description and a code.
 */
package br.com.ixnorio.igreja.igreja

data class Modulo(
    val id: Int,
    val descricao: String?,
    val codigo: String?
)
