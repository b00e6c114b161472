/*
 * Summary of one entry: id, slug, publication date, image, and an optional description and
 * categories, all Serializable.
 */
package br.com.ixnorio.igreja.ebd

import br.com.ixnorio.igreja.utils.CategoriaTag

import java.io.Serializable

data class EDBBundle(
    val id: Int,
    val descricao: String?,
    val categorias: List<CategoriaTag>?,
    val dataPublicacao: String,
    val image: EDBImagem,
    val slug: String
): Serializable
