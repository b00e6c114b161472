/*
 * Wraps the list of Cliente records that arrive together in one response.
 */
package br.com.ixnorio.igreja.conta

data class ClientesResponse (
    val clientes: List<Cliente>
)
