package br.com.ixnorio.igreja.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import br.com.ixnorio.igreja.notificacao.Notificacao

@Dao
interface NotificacoesDao {

    /**
     * Notifications arriving with an existing id replace the stored row; carregaNotificacoes
     * carries the stored visto over to them first.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllNotificacoes(notificacoes: List<Notificacao>)

    /**
     * The LiveData re-emits whenever the notificacoes table changes.
     */
    @Query("SELECT * FROM notificacoes")
    fun getNotificacoes(): LiveData<List<Notificacao>>

    @Query("UPDATE notificacoes SET visto = :visto WHERE id = :idNotificacao")
    fun setNotificacaoVisualizada(idNotificacao: Int, visto: Boolean)

    /**
     * No WHERE clause: every notification gets the same visto value.
     */
    @Query("UPDATE notificacoes SET visto = :visto")
    fun setTodasNotificacoesVisualizadas(visto: Boolean)
}
