package br.com.ixnorio.igreja.celula

import java.util.Date

/**
 * The report of a meeting as sent by CelulaRepository.getReportarReuniao: estudo and anfitriao are
 * ids, listaPresenca holds those present and visitantes the visitors' user ids.
 */
data class ReportarReuniao(
    val data: Date?,
    val horarioInicio: Date?,
    val horarioTermino: Date?,
    val flagAconteceu: Boolean,
    val motivo: String?,
    val estudo: Int?,
    val descricaoTemaLivre: String?,
    val flagHouveOferta: Boolean,
    val oferta: Double?,
    val notaAvaliacao: Int,
    val acontecimento: String?,
    val anfitriao: Int?,
    val local: String?,
    val listaPresenca: List<Presenca>,
    val visitantes: List<Int>
)
