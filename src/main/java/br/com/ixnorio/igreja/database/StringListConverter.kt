/*
 * Stores a List<String> in a text column as a Gson JSON array; for example, listOf("a", "b")
 * becomes ["a","b"].
 */
package br.com.ixnorio.igreja.database

import androidx.room.TypeConverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class StringListConverter {

    val gson = Gson()

    @TypeConverter
    fun stringToList(string: String): List<String> {
        // The anonymous TypeToken subclass keeps the element type that erasure would drop, so Gson
        // knows to build a list of strings.
        val listType = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(string, listType)
    }

    @TypeConverter
    fun listToString(list: List<String>?): String = gson.toJson(list)
}
