/*
 * Full record of one entry: the summary fields plus content, embed, the file list and the creation
 * and last-edit dates. Nullable fields may be absent, and dates are kept as plain strings.
 */
package br.com.ixnorio.igreja.ebd

import br.com.ixnorio.igreja.utils.CategoriaTag

import java.io.Serializable

data class EDBDescricao(
    val id: Int,
    val descricao: String?,
    val conteudo: String?,
    val categorias: List<CategoriaTag>?,
    val arquivos: List<EDBArquivo>?,
    val dataPublicacao: String,
    val dataCadastro: String,
    val dataUltimaAlteracao: String?,
    val image: EDBImagem,
    val embed: String,
    val slug: String
): Serializable
