/*
 * Holds an immutable record with text fields, an active flag, an optional main image, summary and
 * image list; Jackson and Gson both map userName to the JSON key "usuario".
 */
package br.com.ixnorio.igreja.noticias

import br.com.ixnorio.igreja.utils.ImagemModel

import com.fasterxml.jackson.annotation.JsonProperty
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of an instance also needs each ImagemModel in imagens to be serializable.
 */
data class Noticia(
    val id: Int,
    val descricao: String,
    val conteudo: String,
    val imagemPrincipal: String?,
    val flagAtivo: Boolean,
    val incorporacao: String,
    @JsonProperty("usuario")
    @SerializedName("usuario")
    val userName: String,
    val imagens: List<ImagemModel>?,
    val dataCadastro: String,
    val resumo: String?
) : Serializable
