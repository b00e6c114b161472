/*
 * Plain value holding an organization's numeric id, slug, name and description.
 */
package br.com.ixnorio.igreja.conta

data class Organizacao(
    val id: Int,
    val slug: String,
    val nome: String,
    val descricao: String
)
