package br.com.ixnorio.igreja.oracoes

/**
 * A prayer reason offered by the church; toString gives the text a spinner shows.
 */
data class MotivoOracao(
    val id: Int,
    val descricao: String?
) {
    /**
     * A reason without descricao shows as an empty row instead of "null".
     */
    override fun toString(): String = descricao ?: ""
}
