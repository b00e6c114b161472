/*
 * Serializable wrapper around a nullable image URL.
 */
package br.com.ixnorio.igreja.celula

import java.io.Serializable

data class Imagem(
    val url: String?
) : Serializable
