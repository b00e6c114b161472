/*
 * Cell participant linking an id to a user, with toString giving a display name.
 */
package br.com.ixnorio.igreja.celula

import java.io.Serializable

data class Participantes(
    val id: Int?,
    val usuario: UsuarioParticipante?
) : Serializable {

    /**
     * A null sobrenome becomes empty, so nome "X" yields "X " with a trailing space.
     */
    override fun toString(): String {
        return "${usuario?.nome} ${usuario?.sobrenome ?: ""}"
    }

}
