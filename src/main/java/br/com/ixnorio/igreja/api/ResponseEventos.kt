/*
 * Data class carrying a nullable list of Evento entries.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.eventos.Evento

data class ResponseEventos(val eventos: List<Evento>?)
