/*
 * Wraps a nullable list of ReuniaoCelula items in the reunioes_registro property.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.ReuniaoCelula

data class ResponseReunioes(
    val reunioes_registro: List<ReuniaoCelula>?
)
