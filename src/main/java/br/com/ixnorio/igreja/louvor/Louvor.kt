/*
 * Plain holder for one record's flags, id, codigo, titulo and text fields; every field is
 * nullable, and as a non-data class it compares by reference.
 */
package br.com.ixnorio.igreja.louvor

class Louvor (
    val flagPossuiLetra: Boolean?,
    val flagPossuiCifra: Boolean?,
    val flagPossuiPartitura: Boolean?,
    val id: Int?,
    val codigo: String?,
    val titulo: String?,
    val autor: String?,
    val tema: String?,
    val grupo: String?,
    val tom: String?,
    val ritmo: String?,
    val flagAtivo: Boolean?
)
