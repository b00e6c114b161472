package br.com.ixnorio.igreja.igreja

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A payment method the church accepts (e.g. codigoMetodoPagamento "CREDIT_CARD") and the gateway
 * that processes it, as the API sends it and as the `metodos` table stores it (columns of
 * IgrejaDatabase's migration 5→6). An id of 0 lets Room number the row.
 */
@Entity(tableName = "metodos")
data class GatewayPagamento(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val codigoMetodoPagamento: String,
    val descricaoMetodoPagamento: String?,
    val idGatewayPagamento: Int,
    val chavePublicaGatewayPagamento: String?,
    val valorTaxaFixaTransacao: Double,
    val percentualTaxaVariavel: Double
)
