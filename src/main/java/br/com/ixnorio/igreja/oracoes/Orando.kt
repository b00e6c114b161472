/*
 * Records one user praying for a request. Unlike Oracao, flagAtivo here is Boolean.
 */
package br.com.ixnorio.igreja.oracoes

import com.fasterxml.jackson.annotation.JsonProperty

data class Orando(
    val id: Int,
    @JsonProperty("idUsuario")
    val idUsuario: Int,
    @JsonProperty("dataCadastro")
    val dataCadastro: String,
    @JsonProperty("flagAtivo")
    val flagAtivo: Boolean,
    @JsonProperty("usuario")
    val usuario: String
)
