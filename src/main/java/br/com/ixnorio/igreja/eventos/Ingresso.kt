package br.com.ixnorio.igreja.eventos

import java.io.Serializable

/**
 * One ticket, which is also one registration (inscrição): id is used to rename its holder, cancel
 * it and read its exclusive content.
 */
data class Ingresso(
    val id: Int,
    val evento: Evento?,
    val tipoIngresso: TipoIngresso?,
    val utilizador: String?
) : Serializable
