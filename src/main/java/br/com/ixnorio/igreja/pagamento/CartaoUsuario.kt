/*
 * Room entity for a stored card; isCartaoEscolhido is mutable selection state, and
 * validadeFormatada turns an expiry such as "1228" into "12/28".
 */
package br.com.ixnorio.igreja.pagamento

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "cartao_usuario")
data class CartaoUsuario(
    @PrimaryKey
    val id: Int,
    val token: String,
    val cartao: String,
    val nome: String,
    val validade: String,
    val idGatewayPagamento: Int,
    var isCartaoEscolhido: Boolean = false
): Serializable {

    /**
     * An expiry shorter than four characters makes substring throw, which yields an empty string.
     */
    val validadeFormatada: String
        get() = try {
            "${validade.substring(0, 2)}/${validade.substring(2, 4)}"
        } catch (e: Exception) {
            ""
        }

}
