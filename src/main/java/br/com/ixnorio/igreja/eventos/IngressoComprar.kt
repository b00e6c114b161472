package br.com.ixnorio.igreja.eventos

import java.io.Serializable

/**
 * One ticket about to be bought: its type and the name of the person who will use it.
 */
data class IngressoComprar(
    val idTipoIngresso: Int,
    val tipoIngresso: TipoIngresso?,
    val utilizador: String?
) : Serializable
