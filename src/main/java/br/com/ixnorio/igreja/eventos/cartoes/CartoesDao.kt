package br.com.ixnorio.igreja.eventos.cartoes

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import br.com.ixnorio.igreja.pagamento.CartaoUsuario

import kotlinx.coroutines.flow.Flow

/**
 * The user's saved cards (table cartao_usuario). The Flow re-emits whenever the table changes.
 */
@Dao
interface CartoesDao {

    @Query("SELECT * FROM cartao_usuario")
    fun getCartoesUsuario(): Flow<List<CartaoUsuario>>

    /**
     * A card with an id already stored replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCartoesUsuario(cartoes: List<CartaoUsuario>)

    /**
     * An id with no row deletes nothing.
     */
    @Query("DELETE FROM cartao_usuario WHERE id = :idCartao")
    suspend fun deleteCartaoUsuario(idCartao: Int)

    /**
     * Marks the card with this id as the chosen one and every other card as not chosen.
     */
    @Query("UPDATE cartao_usuario SET isCartaoEscolhido = (id = :idCartao)")
    suspend fun setCartaoEscolhido(idCartao: Int)

    /**
     * Empties the table, so the Flow emits an empty list.
     */
    @Query("DELETE FROM cartao_usuario")
    suspend fun deleteAllCartoesUsuario()
}
