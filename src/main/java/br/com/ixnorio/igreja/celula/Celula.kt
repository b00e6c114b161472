package br.com.ixnorio.igreja.celula

/**
 * A cell as the server lists it; lideres hold the church user ids of its leaders.
 */
data class Celula(
    val id: Int,
    val nome: String?,
    val descricao: String?,
    val diaSemana: String?,
    val horario: String?,
    val endereco: String?,
    val imagem: Imagem?,
    val lideres: List<LiderCelula>?
) {
    /**
     * Meeting day and time as one line, e.g. "Quarta - 20:00".
     */
    fun diaHorario(): String = listOfNotNull(diaSemana, horario).joinToString(" - ")
}
