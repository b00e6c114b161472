/*
 * Wraps the list of children under a single criancas property.
 */
package br.com.ixnorio.igreja.conta

data class ResponseCriancas(
    val criancas: List<FilhoUsuario>
)
