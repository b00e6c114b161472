/*
 * Exposes the repository's plan list to the UI and forwards adds and removes. Removal first
 * cancels the alarm for each of the plan's days and then deletes the row, so every request code is
 * rebuilt from the plan before it is gone.
 */
package br.com.ixnorio.igreja.plano

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class PlanosViewModel(private val app: Application): AndroidViewModel(app), AnkoLogger {

    private val repository = PlanosRepository(app)
    val planos = repository.planos

    fun addPlano(plano: Plano) {
        repository.addPlano(plano)
    }

    fun removePlano(plano: Plano) {
        val alarmManager = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        plano.dias.forEach { dia ->
            val requestCode = (plano.id ?: 0) * 100 + dia // um hack pra poder pegar os pendingIntents depois
            info { "cancelar plano . id ${plano.id} / dia $dia / requestCode $requestCode" }

            val intent = Intent(app, AlarmPlanoReceiver::class.java).apply {
                putExtra("dia", dia)
                putExtra("idPlano", plano.id)
            }
            // Extras are not compared when a PendingIntent is matched. The receiver class and the
            // request code are what identify the alarm.
            val alarmIntent = PendingIntent.getBroadcast(app, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            alarmManager.cancel(alarmIntent)
        }
        // The database delete runs in the background after all the cancels have been issued.
        repository.removePlano(plano)
    }

}
