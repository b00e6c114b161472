package br.com.ixnorio.igreja.devocional

import br.com.ixnorio.igreja.ebd.EDBArquivo

import java.io.Serializable

/**
 * A devotional as listed by the church: title in descricao, text in conteudo and its files, shaped
 * like the EBD lessons.
 */
data class Devocional(
    val id: Int,
    val descricao: String?,
    val conteudo: String?,
    val dataPublicacao: String?,
    val arquivos: List<EDBArquivo>?
) : Serializable
