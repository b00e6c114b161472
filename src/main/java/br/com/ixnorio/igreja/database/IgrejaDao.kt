/*
 * Room access to the metodos table of GatewayPagamento rows. Each operation comes both as a
 * blocking call and as a suspend call whose name ends in 360.
 */
package br.com.ixnorio.igreja.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import br.com.ixnorio.igreja.igreja.GatewayPagamento

@Dao
interface IgrejaDao {

    @Insert
    fun insertAllMetodosPagamento(itens: List<GatewayPagamento>): List<Long>

    @Insert
    suspend fun insertAllMetodosPagamento360(itens: List<GatewayPagamento>)

    /**
     * The blocking reads and deletes must run off the main thread, because the database builder
     * does not allow main-thread queries.
     */
    @Query("SELECT * FROM metodos")
    fun getMetodosPagamentoDisponiveis(): List<GatewayPagamento>

    @Query("SELECT * FROM metodos")
    suspend fun getMetodosPagamentoDisponiveis360(): List<GatewayPagamento>

    @Query("DELETE FROM metodos")
    fun deleteAllMetodosPagamentoDisponiveis()

    @Query("DELETE FROM metodos")
    suspend fun deleteAllMetodosPagamentoDisponiveis360()
}
