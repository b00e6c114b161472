package br.com.ixnorio.igreja.plano

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Room entity for the "plano" table; the horario field is stored in the "data" column, and id
 * stays null until the insert assigns it.
 */
@Entity(tableName = "plano")
data class Plano(
        @PrimaryKey(autoGenerate = true)
        val id: Int? = null,
        var dias: List<Int>,
        @ColumnInfo(name = "data")
        var horario: String
) : Serializable
