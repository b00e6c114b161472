/*
 * Pairs an id with a label; toString returns only the label, for display.
 */
package br.com.ixnorio.igreja.conta

data class ObjetoSpinner(val id: String, val descricao: String) {
    override fun toString(): String {
        return descricao
    }
}
