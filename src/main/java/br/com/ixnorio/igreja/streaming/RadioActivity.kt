package br.com.ixnorio.igreja.streaming

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import kotlinx.android.synthetic.main.activity_radio.*

/**
 * The radio of the menu (INPCAPP_RADIO): plays the "url" extra through StreamingService, with
 * play and pause. Leaving the screen stops what it started.
 */
class RadioActivity : BaseActivity() {

    private var url = ""
    private var serviceBinder: StreamingService.VideoServiceBinder? = null
    // Set only when this screen started playback. onDestroy sends a stop only then, so a stream
    // started elsewhere keeps playing.
    private var tocou = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service is StreamingService.VideoServiceBinder) {
                serviceBinder = service
                // Tags the shared player as used by this screen.
                service.typeStreaming = "RadioActivity"
                // Shows pause if the shared player is already playing when the screen opens.
                mostraBotoes(service.exoPlayerInstance?.playWhenReady == true)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            serviceBinder = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_radio)

        val titulo = intent.getStringExtra("titulo")
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, if (titulo.isNullOrEmpty()) getString(R.string.radio_titulo) else titulo)

        url = intent.getStringExtra("url") ?: ""
        tituloRadio.text = if (titulo.isNullOrEmpty()) getString(R.string.radio_titulo) else titulo

        val serviceIntent = Intent(this, StreamingService::class.java)
        serviceIntent.putExtra("VideoUrl", url)
        // The url travels with the bind, so an Action 0 without a url can still play it.
        // BIND_AUTO_CREATE creates the service if it is not running.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)

        btnPlayRadio.setOnClickListener {
            val intentPlay = Intent(this, StreamingService::class.java)
            // Action 0 plays this url and reloads only if the service holds a different one.
            intentPlay.putExtra("Action", 0)
            intentPlay.putExtra("VideoUrl", url)
            startService(intentPlay)
            tocou = true
            mostraBotoes(true)
        }

        btnPauseRadio.setOnClickListener {
            val intentPause = Intent(this, StreamingService::class.java)
            intentPause.putExtra("Action", 1)
            // Action 1 only pauses; the loaded url stays, so play resumes it.
            startService(intentPause)
            mostraBotoes(false)
        }

        // Starts with play shown; onServiceConnected corrects this once the binding completes.
        mostraBotoes(false)
    }

    private fun mostraBotoes(tocando: Boolean) {
        btnPlayRadio.visibility = if (tocando) View.GONE else View.VISIBLE
        btnPauseRadio.visibility = if (tocando) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        unbindService(serviceConnection)
        if (tocou) {
            val intentStop = Intent(this, StreamingService::class.java)
            // Action 3 stops the player and the service.
            intentStop.putExtra("Action", 3)
            startService(intentStop)
        }
        super.onDestroy()
    }
}
