/*
 * Turns new device tokens into topic subscriptions and incoming push messages into system
 * notifications. When a token arrives, onNewToken registers it through IgrejaViewModel, and only
 * in that call's callback subscribes to the general topic and to each topic enabled in Prefs,
 * recording each success in a Prefs flag. When a message arrives, onMessageReceived picks the
 * target activity from the data payload's keys and the Prefs switches, stores the related id in
 * Prefs, and passes the intent to showNotification. showNotification makes sure the channel
 * exists, then posts under one fixed id, so each notification replaces the one before.
 */
package br.com.ixnorio.igreja.notificacao

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.eventos.EventoActivity
import br.com.ixnorio.igreja.igreja.IgrejaViewModel
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.noticias.NoticiaActivity
import br.com.ixnorio.igreja.oracoes.OracaoActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.getSubscribeTopicName

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

class MyFirebaseMessagingService : FirebaseMessagingService(), AnkoLogger {
    /**
     * Both this and titulo are set at the start of onMessageReceived; reading either before the
     * first message arrives throws UninitializedPropertyAccessException.
     */
    lateinit var mensagem: String
    lateinit var titulo: String

    override fun onNewToken(token: String) {
        info { "newToken $token" }

        val app = application
        val mainViewModel = IgrejaViewModel(app)

        // The topic subscriptions run only inside this callback, so they wait until the token
        // registration reports back.
        mainViewModel.setDeviceTokenPush(token) {

            mainViewModel.subscribeTopicPush(token, ALL_TOPIC, {
                Prefs.primePushTopicoAll = true
            })

            // The general topic is subscribed twice, under its raw name and under the name from
            // getSubscribeTopicName; either success sets the same flag.
            mainViewModel.subscribeTopicPush(token, ALL_TOPIC.getSubscribeTopicName(), {
                Prefs.primePushTopicoAll = true
            })

            if (Prefs.notificacaoNoticias) {
                mainViewModel.subscribeTopicPush(token, NOTICIAS_TOPIC.getSubscribeTopicName(), {
                    Prefs.primePushTopicoNoticias = true
                })
            }

            if (Prefs.notificacaoAoVivo) {
                // The live-stream switch controls the cultos topic, and its success is recorded in
                // the videos flag.
                mainViewModel.subscribeTopicPush(token, CULTOS_TOPIC.getSubscribeTopicName(), {
                    Prefs.primePushTopicoVideos = true
                })
            }

            if (Prefs.notificacaoEventos) {
                mainViewModel.subscribeTopicPush(token, EVENTOS_TOPIC.getSubscribeTopicName(), {
                    Prefs.primePushTopicoEventos = true
                })
            }
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        info { "messageReceived $remoteMessage" }

        // The notification body goes into mensagem (shown as text) and the title into titulo
        // (shown as title), since showNotification takes message before title.
        mensagem = remoteMessage.notification?.body ?: ""
        titulo = remoteMessage.notification?.title ?: getString(R.string.app_name)

        info { "remote message data ${remoteMessage.data} / titulo = $titulo / msg = $mensagem" }

        val data = remoteMessage.data

        // A message with no data payload just opens the main screen.
        if (data.isEmpty()) {
            val intent = Intent(this, MainScrollActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            showNotification(mensagem, titulo, intent)
        } else {
            // The four checks below are independent, not else-if: a payload with several keys
            // posts several notifications, and since all share id 0 only the last stays visible. A
            // payload whose keys all miss, or whose switches are off, shows nothing.
            if (data.containsKey("id_culto") && Prefs.notificacaoAoVivo) {
                val intent = Intent(this, MainScrollActivity::class.java)
                if (data.containsKey("messageId")) intent.putExtra("messageId", data["messageId"])
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                showNotification(mensagem, titulo, intent)
            }

            if (data.containsKey("id_event") && Prefs.notificacaoEventos) {
                // toInt throws NumberFormatException on a value such as "12a", so a malformed id
                // ends the handling of the rest of this payload.
                val id = data["id_event"]?.toInt()
                // Prefs.onCLickID holds a single id, so a later matching block in the same payload
                // overwrites it.
                if (id != null) Prefs.onCLickID = id
                Log.d("id_event", id.toString())
                val intent = Intent(this, EventoActivity::class.java)
                if (data.containsKey("messageId")) intent.putExtra("messageId", data["messageId"])
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                showNotification(mensagem, titulo, intent)
            }
            if (data.containsKey("id_noticia") && Prefs.notificacaoNoticias) {
                val id = data["id_noticia"]?.toInt()
                if (id != null) Prefs.onCLickID = id
                Log.d("id", id.toString())
                val intent = Intent(this, NoticiaActivity::class.java)
                if (data.containsKey("messageId")) intent.putExtra("messageId", data["messageId"])
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                showNotification(mensagem, titulo, intent)
            }
            // Unlike the other three, prayer messages have no Prefs switch and are shown whenever
            // the key is present.
            if (data.containsKey("id_oracao")) {
                val id = data["id_oracao"]?.toInt()
                if (id != null) Prefs.onCLickID = id
                Log.d("id", id.toString())
                val intent = Intent(this, OracaoActivity::class.java)
                if (data.containsKey("messageId")) intent.putExtra("messageId", data["messageId"])
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                showNotification(mensagem, titulo, intent)
            }
        }
    }

    private fun showNotification(message: String, title: String, intent: Intent) {
        // Called for every notification; on API 26+ creating a channel whose id already exists
        // does not add a second channel.
        createNotificationChannel()
        // Applied here as well, so the intent carries CLEAR_TOP whether or not the caller set it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent slot per target activity, so the newest extras overwrite those of an older
        // notification still shown. FLAG_IMMUTABLE: from API 31 a PendingIntent must state it.
        val pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID_NOTIFICATIONS_DEFAULT)
            .setSmallIcon(R.drawable.ic_notificacao)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pIntent)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        manager.notify(0, notificationBuilder.build())
    }

    private fun createNotificationChannel() {
        // Notification channels only exist on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = getString(R.string.notificacao_canal_titulo)
            val descriptionText = getString(R.string.notificacao_canal_descricao)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(CHANNEL_ID_NOTIFICATIONS_DEFAULT, name, importance)
            channel.description = descriptionText
            // Register the channel with the system
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        const val ALL_TOPIC = "all"

        const val NOTICIAS_TOPIC = "noticias"

        const val CULTOS_TOPIC = "cultos"

        const val EVENTOS_TOPIC = "eventos"

        /**
         * The same id is used to create the channel and to build each notification, so both must
         * stay in step.
         */
        const val CHANNEL_ID_NOTIFICATIONS_DEFAULT = "DungaAcredite.channel_notification_default"
    }
}
