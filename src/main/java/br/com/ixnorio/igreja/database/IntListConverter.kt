/*
 * Stores a List<Int> in a text column as a Gson JSON array; for example, listOf(1, 2) becomes
 * [1,2].
 */
package br.com.ixnorio.igreja.database

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class IntListConverter {

    val gson = Gson()

    @TypeConverter
    fun stringToList(string: String): List<Int> {
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // builds Integer elements rather than Doubles.
        val listType = object : TypeToken<List<Int>>() {}.type
        return gson.fromJson(string, listType)
    }

    @TypeConverter
    fun listToString(list: List<Int>?): String = gson.toJson(list)
}
