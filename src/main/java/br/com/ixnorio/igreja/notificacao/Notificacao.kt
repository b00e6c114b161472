package br.com.ixnorio.igreja.notificacao

import java.util.Date

/**
 * Dates and text fields are nullable; visto and show default to unseen and visible.
 */
data class Notificacao(
    val id: Int,
    val dataCadastro: Date?,
    val topico: String?,
    val titulo: String?,
    val corpo: String?,
    val dados: String?,
    val entidadeRelacionada: String?,
    val idEntidadeRelacionada: Int?,
    var visto: Boolean = false,
    var show: Boolean = true
)
