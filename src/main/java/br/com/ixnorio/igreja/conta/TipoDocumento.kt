/*
 * Immutable pairing of a numeric id with its descricao text.
 */
package br.com.ixnorio.igreja.conta

data class TipoDocumento(val id: Int, val descricao: String)
