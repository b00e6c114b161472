package br.com.ixnorio.igreja.cultos

import java.util.Date

/**
 * A service of the church. A recurring service lists its weekly recurrences; the screens copy it
 * once per recurrence and set recorrenciaShow on each copy.
 */
data class Culto(
    val id: Int,
    val titulo: String?,
    val data: Date?,
    val flagAoVivo: Boolean,
    val flagRecorrente: Boolean,
    val recorrencias: List<Recorrencia>?
) {
    /**
     * Declared outside the constructor, so copy() leaves it null on the copy.
     */
    var recorrenciaShow: Recorrencia? = null
}
