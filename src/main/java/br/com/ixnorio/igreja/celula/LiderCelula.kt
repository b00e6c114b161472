/*
 * Serializable cell leader record. Only id is required, and contact and image fields may be null.
 */
package br.com.ixnorio.igreja.celula

import br.com.ixnorio.igreja.utils.ImagemModel

import java.io.Serializable

data class LiderCelula(
    val id: Int,
    val nome: String?,
    val sobrenome: String?,
    val telefone: String?,
    val email: String?,
    val image: ImagemModel?
) : Serializable
