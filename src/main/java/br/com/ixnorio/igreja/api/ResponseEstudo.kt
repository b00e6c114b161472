/*
 * Data class carrying a nullable list of EstudoReportarReuniao entries.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.celula.EstudoReportarReuniao

data class ResponseEstudo(val estudos: List<EstudoReportarReuniao>?)
