/*
 * Holds one church location; every field is nullable, and even the coordinates are strings.
 */
package br.com.ixnorio.igreja.igreja

data class LocalIgreja(
        val codigo: String?,
        val igreja: String?,
        val latitude: String?,
        val longitude: String?,
        val logradouro: String?,
        val complemento: String?,
        val referencia: String?,
        val cidade: String?,
        val cep: String?
)
