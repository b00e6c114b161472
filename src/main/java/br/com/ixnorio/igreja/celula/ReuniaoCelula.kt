package br.com.ixnorio.igreja.celula

/**
 * A reported meeting as the server returns it; dates come as "yyyy-MM-dd'T'HH:mm:ssZ" text.
 */
data class ReuniaoCelula(
    val id: Int?,
    val data: String?,
    val horarioInicio: String?,
    val horarioTermino: String?,
    val flagAconteceu: Boolean?,
    val motivo: String?,
    val estudo: EstudoReportarReuniao?,
    val descricaoTemaLivre: String?,
    val flagHouveOferta: Boolean?,
    val oferta: Double?,
    val notaAvaliacao: Int?,
    val acontecimento: String?,
    val anfitriao: Participantes?,
    val local: String?,
    val listaPresenca: List<ReuniaoPresenca>?,
    val listaVisitantes: List<Participantes>?
) {

    /**
     * A file of the meeting's study.
     */
    data class Arquivo(val url: String?)

    /**
     * One attendance row: exactly one of lider, coLider and participante is set.
     */
    data class ReuniaoPresenca(
        val lider: Participantes?,
        val coLider: Participantes?,
        val participante: Participantes?,
        var flagPresente: Boolean?
    )
}
