package br.com.ixnorio.igreja.cultos

import android.content.Context
import br.com.ixnorio.igreja.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A weekly occurrence of a service: diaSemana 0 = Sunday .. 6 = Saturday, hora as "HH:mm".
 */
data class Recorrencia(
    val diaSemana: Int,
    val hora: String?
) {
    /**
     * The time in the hora_format pattern; null without a time, the stored text if it does not parse.
     */
    fun horaString(context: Context): String? {
        // A null or empty hora means no time at all, so the caller gets null rather than an empty
        // string.
        if (hora.isNullOrEmpty()) return null
        return try {
            // The stored value must match "HH:mm"; a value like "19:30:00" or "7h" fails here and
            // falls through to the catch.
            val h = SimpleDateFormat("HH:mm", Locale.getDefault()).parse(hora)
            SimpleDateFormat(context.getString(R.string.hora_format), Locale.getDefault()).format(h!!)
        } catch (e: Exception) {
            // On any failure the raw stored text is shown unchanged, so a bad value still
            // displays.
            hora
        }
    }
}
