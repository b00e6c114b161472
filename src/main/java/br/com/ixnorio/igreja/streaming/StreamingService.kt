package br.com.ixnorio.igreja.streaming

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * Plays the radio and the podcasts with one ExoPlayer that outlives the screens.
 *
 * Bound with the extra "VideoUrl" (the stream the screen will play); started with "Action":
 * 0 play (with "VideoUrl": that stream), 1 pause, 3 stop, 4 new media ("VideoUrl" and "Position",
 * the start position in ms).
 */
class StreamingService : Service() {

    private var exoPlayer: SimpleExoPlayer? = null
    private val binder = VideoServiceBinder()

    /** Url of the media loaded in the player (null: none). */
    private var urlAtual: String? = null
    /** Url received when the service was bound, played by an Action 0 without url. */
    private var urlBind: String? = null

    inner class VideoServiceBinder : Binder() {
        /** Which screen uses the player ("RadioMainActivity", "Podcast", ...). */
        var typeStreaming: String? = null

        val exoPlayerInstance: SimpleExoPlayer?
            get() = exoPlayer
    }

    override fun onCreate() {
        super.onCreate()
        exoPlayer = SimpleExoPlayer.Builder(this).build()
    }

    override fun onBind(intent: Intent?): IBinder {
        intent?.getStringExtra("VideoUrl")?.let { urlBind = it }
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getIntExtra("Action", -1)) {
            0 -> {
                // Falls back to the loaded media, then to the bound url. With neither, play is
                // still called on whatever the player holds.
                val url = intent.getStringExtra("VideoUrl") ?: urlAtual ?: urlBind
                // The same url is not reloaded, so play resumes from where it paused.
                if (url != null && url != urlAtual)
                    carregaMidia(url, 0)
                play()
            }
            1 -> exoPlayer?.playWhenReady = false
            3 -> {
                exoPlayer?.stop()
                // Cleared so the next Action 0 with a url reloads that media from the start.
                urlAtual = null
                stopSelf()
            }
            4 -> {
                val url = intent.getStringExtra("VideoUrl")
                if (url != null) {
                    // The position arrives as an Int in ms; when missing, it is 0.
                    carregaMidia(url, intent.getIntExtra("Position", 0).toLong())
                    play()
                }
            }
        }
        // If the system kills the service, it is not recreated, and playback does not resume by
        // itself.
        return START_NOT_STICKY
    }

    private fun carregaMidia(url: String, posicao: Long) {
        exoPlayer?.setMediaItem(MediaItem.fromUri(url), posicao)
        exoPlayer?.prepare()
        urlAtual = url
    }

    private fun play() {
        // After a stop or an error the player is idle and must be prepared again.
        if (exoPlayer?.playbackState == Player.STATE_IDLE && urlAtual != null)
            exoPlayer?.prepare()
        exoPlayer?.playWhenReady = true
    }

    override fun onDestroy() {
        exoPlayer?.release()
        // Binder users then see exoPlayerInstance as null.
        exoPlayer = null
        super.onDestroy()
    }
}
