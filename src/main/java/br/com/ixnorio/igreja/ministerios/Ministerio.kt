package br.com.ixnorio.igreja.ministerios

import br.com.ixnorio.igreja.projetos.ProjetoSocial

/**
 * A ministry of the church. imageName holds the picture's URL; the contact fields may be empty or
 * a placeholder such as "-".
 */
data class Ministerio(
    val id: Int,
    val nome: String,
    val descricao: String?,
    val responsavel: String?,
    val email: String?,
    val telefone: String?,
    val imageName: String?,
    val projetos: List<ProjetoSocial>?
)
