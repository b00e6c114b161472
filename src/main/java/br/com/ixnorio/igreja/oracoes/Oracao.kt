/*
 * Holds one prayer request as a data class whose fields are bound to JSON keys through Jackson
 * annotations. It also carries the request's messages and the users praying for it.
 */
package br.com.ixnorio.igreja.oracoes

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter after flagPublicarMural has a default, so callers may pass only the first seven.
 * totalOrando is the only var, so it can change after creation.
 */
data class Oracao(
    val id: Int,
    @JsonProperty("nome")
    val nome: String,
    @JsonProperty("mensagem")
    val mensagem: String,
    @JsonProperty("motivo")
    val motivo: String,
    @JsonProperty("flagReceberVisita")
    val flagReceberVisita: Int,
    @JsonProperty("flagReceberLigacao")
    val flagReceberLigacao: Int,
    @JsonProperty("flagPublicarMural")
    val flagPublicarMural: Int,
    @JsonProperty("dataCadastro")
    val dataCadastro: String = "",
    @JsonProperty("flagAtivo")
    val flagAtivo: Int = 0,
    @JsonProperty("usuario")
    val usuario: String = "",
    @JsonProperty("totalOrando")
    var totalOrando: Int = 0,
    @JsonProperty("mensagens")
    val mensagens: List<Mensagem> = arrayListOf(),
    @JsonProperty("orando")
    val orando: List<Orando> = arrayListOf(),
    @JsonProperty("idUsuario")
    val idUsuario: Int = 0,
    val code: Int? = null,
    val imageName: String? = null
)
