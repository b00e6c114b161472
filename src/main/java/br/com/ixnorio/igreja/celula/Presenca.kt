/*
 * Attendance entry holding nullable participante, lider and colider ids.
 */
package br.com.ixnorio.igreja.celula

data class Presenca(
    val participante: Int?,
    val lider: Int?,
    val colider: Int?
)
