/*
 * Represents one client record with optional location data, and turns its precomputed distance
 * into display text in kilometers or meters.
 */
package br.com.ixnorio.igreja.conta

import java.io.Serializable
import java.math.BigDecimal

data class Cliente(
    val distanciaKmCalculada: BigDecimal?,
    val id: Int,
    val descricao: String? = null,
    val nome: String,
    val slug: String,
    val codigo: String,
    val endereco: String?,
    val organizacao: Organizacao?,
    val latitude: BigDecimal?,
    val longitude: BigDecimal?
) : Serializable {
    // Distances above 1 km are shown in km, shorter ones converted to meters
    fun getLocalizacaoText(): String {
        // Stays empty when no distance was computed, so a null distance yields an empty string.
        var distanciaTexto = ""
        if (this.distanciaKmCalculada != null) {
            // Exactly 1 is not above ONE, so it falls to meters: 1 becomes "1000.00 m" and 0.5
            // becomes "500.00 m".
            val kmStr = if (this.distanciaKmCalculada > BigDecimal.ONE) {
                " km"
            } else {
                " m"
            }
            val distancia = if (kmStr === " km") {
                String.format("%.2f$kmStr", this.distanciaKmCalculada)
            } else {
                String.format("%.2f$kmStr", this.distanciaKmCalculada.multiply(BigDecimal(1000)))
            }
            distanciaTexto = distancia
        }
        return distanciaTexto
    }
}
