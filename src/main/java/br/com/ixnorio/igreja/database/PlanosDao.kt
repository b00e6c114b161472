/*
 * Room access to the plano table: an observable list of all Plano rows, plus lookup by id,
 * insert-or-replace, update and delete of single rows.
 */
package br.com.ixnorio.igreja.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import br.com.ixnorio.igreja.plano.Plano

@Dao
interface PlanosDao {

    /**
     * Room runs this LiveData query off the main thread and emits again each time the plano table
     * changes.
     */
    @Query("SELECT * FROM plano")
    fun getPlanos(): LiveData<List<Plano>>

    @Query("SELECT * FROM plano WHERE id = :id")
    fun getPlano(id: Int): Plano

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addPlano(plano: Plano): Long

    /**
     * Update and delete find the row by primary key; a Plano with no stored row changes nothing.
     */
    @Update
    fun updatePlano(plano: Plano)

    @Delete
    fun deletePlano(plano: Plano)

}
