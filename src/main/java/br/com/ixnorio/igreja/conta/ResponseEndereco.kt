/*
 * Immutable holder for one address result with five non-null string fields.
 */
package br.com.ixnorio.igreja.conta

data class ResponseEndereco(
        val cep: String,
        val logradouro: String,
        val bairro: String,
        val localidade: String,
        val uf: String
)
