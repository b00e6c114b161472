/*
 * Handles the weekly reminder broadcasts that NovoPlanoDialog schedules. onReceive reads the plan
 * id and weekday from the intent extras and loads the plan from LocalDB on a background thread
 * with doAsync. It then builds the reminder text and switches to the UI thread to post it.
 * showNotification first calls createNotificationChannel, so on API 26+ the channel exists before
 * anything is posted to CHANNEL_ID_PLANOS. Tapping the notification opens PlanoOracaoActivity.
 */
package br.com.ixnorio.igreja.plano

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.utils.mapIntToDia
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.info
import org.jetbrains.anko.runOnUiThread

class AlarmPlanoReceiver : BroadcastReceiver(), AnkoLogger {

    /**
     * Channel id used both when registering the channel and in the builder in showNotification;
     * the two must stay equal for the notification to land in the registered channel.
     */
    private val CHANNEL_ID_PLANOS = "DungaAcredite.channelplanosdeoracao"

    override fun onReceive(context: Context?, intent: Intent?) {

        context?.let {
            // When an extra is absent, id stays 0 and dia stays -1, and those values flow into the
            // lookup and the message.
            var id = 0
            var dia = -1
            if (intent?.hasExtra("idPlano") == true) {
                id = intent.getIntExtra("idPlano", -1)
            }
            if (intent?.hasExtra("dia") == true) {
                dia = intent.getIntExtra("dia", -1)
            }

            doAsync {
                // The database read runs off the main thread; getPlano may return null, and then
                // horario below is null too.
                val plano = LocalDB.igrejaDatabase.planosDao().getPlano(id)
                info { "receiver plano $plano / id $id / dia $dia" }

                // Turns the stored "H:mm" text into the "h" form, for example "9:05" becomes
                // "9h05".
                val horario = plano?.horario?.replace(":", "h")

                val mensagem = context.getString(R.string.plano_lembrete, mapIntToDia(dia, context), horario)

                // Posting goes back through the UI thread once the background lookup and message
                // building are done.
                context.runOnUiThread {
                    showNotification(context, mensagem)
                }

            }
        }

    }

    fun showNotification(context: Context, text: String) {

        createNotificationChannel(context)

        val builder = NotificationCompat.Builder(context, CHANNEL_ID_PLANOS)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.ic_notificacao)
                .setAutoCancel(true)
                .setContentTitle(context.getString(R.string.plano_notificacao_titulo))
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, PlanoOracaoActivity::class.java), FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE))

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // notificationId is a unique int for each notification that you must define; each
        // reminder gets its own, so one does not replace another still shown
        notificationManager.notify(System.currentTimeMillis().toInt(), builder.build())
    }

    /**
     * Runs on every notification; registering a channel with an existing id again does not create
     * a duplicate.
     */
    private fun createNotificationChannel(context: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.canal_notificacao_plano_titulo)
            val description = context.getString(R.string.canal_notificacao_plano_descricao)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID_PLANOS, name, importance).apply {
                this.description = description
            }
            // Register the channel with the system
            val notificationManager: NotificationManager? =
                    context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel)
        }
    }

}
