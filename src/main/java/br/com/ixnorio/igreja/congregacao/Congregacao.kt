package br.com.ixnorio.igreja.congregacao

/**
 * A congregation of the church, as the user's own (Usuario.congregacao) and as an option of the
 * sign-up form; toString gives the name, the text the options list shows.
 */
data class Congregacao(
    val id: Int,
    val nome: String
) {
    /**
     * The options list shows each item through toString, so this must stay the bare name.
     */
    override fun toString(): String = nome
}
