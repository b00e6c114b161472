/*
 * Holds one country choice for a spinner; being Serializable lets it travel in a Bundle or Intent.
 */
package br.com.ixnorio.igreja.conta

import java.io.Serializable

data class ObjetoSpinnerPais(
    val id: String?,
    val nome: String,
    val codigo: String? ) : Serializable {

    /**
     * Spinner adapters that label items with toString show only the name.
     */
    override fun toString(): String {
        return nome
    }

    companion object {
        const val PAIS_BRASIL = "BR"
        const val PAIS_US = "US"
    }
}
