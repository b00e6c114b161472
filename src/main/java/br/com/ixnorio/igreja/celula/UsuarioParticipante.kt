package br.com.ixnorio.igreja.celula

import java.io.Serializable

/**
 * The user behind a participant, leader or visitor; id is the church user id.
 */
data class UsuarioParticipante(
    val id: Int?,
    val nome: String?,
    val sobrenome: String?,
    val email: String?,
    val image: Imagem?
) : Serializable
