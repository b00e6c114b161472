package br.com.ixnorio.igreja.videos

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.video.VideoSize
import org.jetbrains.anko.info

/**
 * Plays an outside video: "idVimeo" (its HLS address comes from Vimeo's config), "urlExterno", or
 * with neither the church's streaming address. Media streams play in ExoPlayer; any other address
 * is a player page and opens in a WebView. "habilitarBotoes" shows the play/pause button.
 */
class VideoExternoActivity : BaseActivity() {

    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_externo)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo") ?: "")

        val idVimeo = intent.getStringExtra("idVimeo")
        if (!idVimeo.isNullOrEmpty()) {
            // The answer comes later. A destroyed screen is left untouched, and an empty answer
            // shows the error text. A Vimeo address always goes to the player, without the stream
            // check.
            videoViewModel.getVideoVimeoUrl(idVimeo) { url ->
                if (isDestroyed) return@getVideoVimeoUrl
                if (url.isNullOrEmpty()) mostraErro() else tocar(url)
            }
        } else {
            // The extra wins over the church address only when present. An empty "urlExterno" is
            // not replaced and leads to the error.
            val url = intent.getStringExtra("urlExterno") ?: infoIgreja?.urlStreaming
            when {
                url.isNullOrEmpty() -> mostraErro()
                ehStream(url) -> tocar(url)
                else -> abrirPagina(url)
            }
        }
    }

    /**
     * True for addresses of media files or HLS/DASH playlists.
     */
    private fun ehStream(url: String): Boolean {
        // Only the path is checked, so a query string does not hide the extension. An address with
        // no path is not a stream.
        val caminho = Uri.parse(url).path?.lowercase() ?: return false
        return listOf(".m3u8", ".mpd", ".mp4", ".m4a", ".mp3", ".ts", ".webm").any { caminho.endsWith(it) }
    }

    private fun tocar(url: String) {
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        val exo = SimpleExoPlayer.Builder(this).build()
        player = exo
        exo.setVideoSurfaceView(findViewById<SurfaceView>(R.id.surfaceVideo))
        exo.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                findViewById<ProgressBar>(R.id.progress).visibility =
                    if (state == Player.STATE_BUFFERING) View.VISIBLE else View.GONE
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                findViewById<Button>(R.id.btnPlayPause).text =
                    getString(if (isPlaying) R.string.video_pausar else R.string.video_tocar)
            }

            // Keeps the video's proportions: the surface is as wide as the screen.
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                val surface = findViewById<SurfaceView>(R.id.surfaceVideo)
                // Zero sizes, before the first frame or before the surface is laid out, are
                // skipped.
                if (videoSize.width > 0 && videoSize.height > 0 && surface.width > 0) {
                    surface.layoutParams = surface.layoutParams.apply {
                        // Width × video height × pixel ratio / video width. For a 1080 px surface
                        // and 1920×1080 video with square pixels: 1080 × 1080 / 1920 = 607 px.
                        height = (surface.width * videoSize.height * videoSize.pixelWidthHeightRatio / videoSize.width).toInt()
                    }
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                info("onPlayerError ${error.message}")
                mostraErro()
            }
        })

        try {
            // Vimeo addresses are treated as HLS whatever their path. Other addresses let
            // ExoPlayer pick the type from the extension.
            val item = if (Uri.parse(url).path?.lowercase()?.endsWith(".m3u8") == true || intent.hasExtra("idVimeo"))
                MediaItem.Builder().setUri(url).setMimeType(MimeTypes.APPLICATION_M3U8).build()
            else
                MediaItem.fromUri(url)
            exo.setMediaItem(item)
            exo.prepare()
            exo.playWhenReady = true
        } catch (e: Exception) {
            // No media source for this kind of stream in the build
            e.printStackTrace()
            // Returning here leaves the play/pause button hidden and unwired.
            mostraErro()
            return
        }

        if (intent.getBooleanExtra("habilitarBotoes", false)) {
            findViewById<Button>(R.id.btnPlayPause).visibility = View.VISIBLE
            findViewById<Button>(R.id.btnPlayPause).setOnClickListener {
                // Flipping playWhenReady triggers onIsPlayingChanged, which updates the button
                // text.
                exo.playWhenReady = !exo.playWhenReady
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun abrirPagina(url: String) {
        findViewById<SurfaceView>(R.id.surfaceVideo).visibility = View.GONE
        val webView = findViewById<WebView>(R.id.webviewVideo)
        webView.visibility = View.VISIBLE
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Lets the player page start playback without a tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
    }

    private fun mostraErro() {
        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
        findViewById<TextView>(R.id.msgErro).visibility = View.VISIBLE
    }

    override fun onStop() {
        // Pauses while the screen is hidden. Nothing sets playWhenReady back on return, so only
        // the button resumes.
        player?.playWhenReady = false
        super.onStop()
    }

    override fun onDestroy() {
        player?.release()
        // Cleared so no later call reaches a released player.
        player = null
        // Runs even when the page view was never shown.
        findViewById<WebView>(R.id.webviewVideo).destroy()
        super.onDestroy()
    }
}
