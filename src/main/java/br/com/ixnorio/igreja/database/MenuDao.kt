/*
 * Room access to the menu table of ItemMenu rows: a bulk insert, a read of all rows and a full
 * clear.
 */
package br.com.ixnorio.igreja.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import br.com.ixnorio.igreja.main.ItemMenu

@Dao
interface MenuDao {

    /**
     * REPLACE deletes any row with the same primary key id and writes the new one in its place
     * instead of failing, so saving a fresh menu over an old one updates it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllItensMenu(itens: List<ItemMenu>): List<Long>

    @Query("SELECT * FROM menu")
    fun getMenu(): List<ItemMenu>

    @Query("DELETE FROM menu")
    fun deleteAllItensMenu()
}
