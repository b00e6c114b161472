/*
 * Wraps a nullable list of Participantes items as one response object.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.Participantes

data class ResponseParticipantes(
    val participantes: List<Participantes>?
)
