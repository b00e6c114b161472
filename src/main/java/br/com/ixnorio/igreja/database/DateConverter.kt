/*
 * Converts Date values to and from text laid out as day/month/four-digit year, then
 * hours:minutes:seconds on a 24-hour clock, using the device's default locale.
 */
package br.com.ixnorio.igreja.database

import androidx.room.TypeConverter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateConverter {

    @TypeConverter
    fun stringToDate(string: String): Date? {
        // A fresh formatter is built on each call, so no SimpleDateFormat (which is not
        // thread-safe) is shared between threads; parse throws ParseException on text that does
        // not follow this pattern.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy/HH:mm:ss", Locale.getDefault())
        return dateFormat.parse(string)
    }

    @TypeConverter
    fun DateToString(date: Date?): String {
        val dateFormat = SimpleDateFormat("dd/MM/yyyy/HH:mm:ss", Locale.getDefault())
        return dateFormat.format(date)
    }

}
