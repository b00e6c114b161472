/*
 * Lists the church's podcasts and plays them through a bound streaming service. Loading runs
 * behind a dialog the user cannot dismiss; on success it builds the adapter with share, play and
 * pause callbacks and binds the service, whose player is kept in exoPlayer. Play, pause and stop
 * requests go to the service as start intents carrying an action code. A timer copies the player
 * position every 500 ms into the row bar held in progressUpdating. podcastPlaying and
 * progressUpdating track the current row, and onDestroy stops the timer, stops playback if a
 * podcast was selected, and unbinds.
 */
package br.com.ixnorio.igreja.podcast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.Menu
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.streaming.StreamingService
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_podcast.*
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info

class PodcastActivity : BaseActivity() {

    var adapter: PodcastAdapter? = null
    /**
     * -1 means no podcast selected yet; play compares it with podcast.id to choose between
     * resuming and loading new media, and onDestroy checks it before sending stop.
     */
    var podcastPlaying: Int = -1
    /**
     * Bar of the row last passed to play; the timer writes positions into it and onLoadingChanged
     * resets its max.
     */
    var progressUpdating: ProgressBar? = null
    private var timerProgress = Timer()
    /**
     * Null until the service connects, so duration and position reads fall back to 0 before then.
     */
    var exoPlayer: SimpleExoPlayer? = null
    private var conexaoServico: ServiceConnection? = null

    /**
     * Builds a plain-text ACTION_SEND intent from the podcast title and app name, adding the store
     * links only when present and non-empty.
     */
    val sharePodcast: (Podcast) -> Unit = { podcast: Podcast ->
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            var shareText = getString(R.string.podcast_compartilhar, podcast.title, getString(R.string.app_name))

            infoIgreja?.let {
                it.urlGooglePlay?.let {
                    if (it.isNotEmpty())
                        shareText += "\nAndroid: ${it}"
                }
                it.urlAppleStore?.let {
                    if (it.isNotEmpty())
                        shareText += "\niOS: ${it}"
                }
            }

            putExtra(Intent.EXTRA_TEXT, shareText)
            type = "text/plain"
        }
        startActivity(shareIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_podcast)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        initDarkToolbar(toolbar, getString(R.string.podcast_titulo))
        initPodcast(Prefs.idIgreja360)
    }

    /**
     * Does nothing until the list has loaded, because adapter is still null.
     */
    private fun filtraPodcasts(query: String) {
        adapter?.filtrar(query)
    }

    private fun initPodcast(igrejaId: Int) {
        val progressDialog = indeterminateProgressDialog(getString(R.string.podcast_carregando)) {
            setCancelable(false)
        }

        // The optional "anchor" extra both changes the layout in anchorView and is passed to
        // getPodcasts with the church id.
        val idAnchor = if (intent.hasExtra("anchor"))
            intent.getStringExtra("anchor")
        else
            null

        anchorView(idAnchor)

        podcastViewModel.getPodcasts(idAnchor, igrejaId) {
            // Returns before touching the dialog or views once the activity is finishing. On a
            // null result the dialog closes, but no adapter is built and the service is never
            // bound.
            if (isFinishing) return@getPodcasts
            progressDialog.dismiss()
            if (it != null) {
                recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

                adapter = PodcastAdapter(this, it, sharePodcast, { podcast: Podcast, progressBar: ProgressBar ->
                    play(podcast, progressBar)
                }, { podcast: Podcast ->
                    pause(podcast)
                })

                recycler.adapter = adapter

                // The service is bound only after a successful load, so a play tapped before it
                // connects reads duration and position as 0.
                initPlayer()
            }
        }
    }

    private fun anchorView(idAnchor: String?) {
        // With an anchor id, the asset container is hidden and the toolbar takes the primary
        // color.
        idAnchor?.let {
            container_assets.visibility = View.GONE
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_menu, menu)
        val searchView = menu.findItem(R.id.search).actionView as SearchView
        // Filtering runs on submit and on every text change; returning false leaves SearchView's
        // default handling in place.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                filtraPodcasts(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                filtraPodcasts(newText)
                return false
            }
        })

        return true
    }

    internal fun initPlayer() {
        val mServiceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // Other binder types are ignored, leaving exoPlayer null. The matching binder is
                // marked "Podcast" and its player is shared with this screen.
                if (service is StreamingService.VideoServiceBinder) {
                    service.typeStreaming = "Podcast"
                    exoPlayer = service.exoPlayerInstance

                    // Only onLoadingChanged acts; every other callback just logs.
                    exoPlayer?.addListener(object : Player.EventListener {
                        override fun onLoadingChanged(isLoading: Boolean) {
                            info("onLoadingChanged $isLoading")
                            // When loading stops, the duration in milliseconds becomes the bar
                            // maximum, in the same unit as the positions the timer writes; a
                            // 45-minute episode gives 2,700,000.
                            if (!isLoading) {
                                adapter?.atualizaDuracaoTotalAtual(exoPlayer?.duration?.toInt() ?: 0)
                                progressUpdating?.max = exoPlayer?.duration?.toInt() ?: 0
                            }
                        }

                        override fun onSeekProcessed() {
                            info("onSeekProcessed")
                        }

                        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                            info("onShuffleModeEnabledChanged")
                        }

                        override fun onPlayerError(error: ExoPlaybackException?) {
                            info("onPlayerError ${error?.type} ")
                            error?.printStackTrace()
                        }

                        override fun onTimelineChanged(timeline: Timeline?, manifest: Any?, reason: Int) {
                            info("onTimelineChanged")

                        }

                        override fun onTracksChanged(trackGroups: TrackGroupArray?, trackSelections: TrackSelectionArray?) {
                            info("onTracksChanged")
                        }

                        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
                            info("onPlaybackParameterChanged")

                        }

                        override fun onPositionDiscontinuity(reason: Int) {
                            info("onPositionDiscontinuity $reason")
                        }

                        override fun onRepeatModeChanged(repeatMode: Int) {
                            info("onRepeatModeChanged $repeatMode")
                        }

                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            info("onPlayerStateChanged $playWhenReady // $playbackState")
                        }
                    })
                }
            }

            // Nothing is cleared here, so exoPlayer keeps the last instance after a disconnect.
            override fun onServiceDisconnected(name: ComponentName?) {

            }

        }

        info("initRadio")
        // BIND_AUTO_CREATE creates the service if it is not running; the connection is stored so
        // onDestroy has something to unbind.
        bindService(Intent(this, StreamingService::class.java), mServiceConnection, Context.BIND_AUTO_CREATE)
        // Unbound in onDestroy.
        conexaoServico = mServiceConnection
    }

    private fun initBtnsRadio() {
    }

    // "Action" codes sent to StreamingService: 0 play, 1 pause, 3 stop, 4 new media
    internal fun play(podcast: Podcast, progressBar: ProgressBar?) {

        // Example: podcast 7 is at 90,000 ms and podcast 9 is tapped. The adapter gets 90000 for
        // the old row, the service gets action 4 with podcast 9's URL and saved position, and
        // podcastPlaying becomes 9. Tapping 9 again only sends action 0.
        if (podcast.id == podcastPlaying) {
            val intent = Intent(this, StreamingService::class.java).putExtra("Action", 0)
            startService(intent)
        } else {
            adapter?.limparUltimoTocando(exoPlayer?.currentPosition?.toInt() ?: 0)
            startMediaPlayer(podcast)
            podcastPlaying = podcast.id
        }

        progressUpdating = progressBar
        // For new media the player may not know the new duration yet; onLoadingChanged sets the
        // real maximum once loading finishes.
        progressUpdating?.max = exoPlayer?.duration?.toInt() ?: 0

        startCountingProgress()
    }

    internal fun pause(podcast: Podcast) {
        // The timer stops first, so the bar freezes at the last copied position.
        stopCountingProgress()
        val intent = Intent(this, StreamingService::class.java).putExtra("Action", 1)
        startService(intent)
    }

    private fun stopPlayer() {
        val intent = Intent(this, StreamingService::class.java).putExtra("Action", 3)
        startService(intent)
    }

    private fun startMediaPlayer(podcast: Podcast) {
        // Without an audio file no intent is sent, though play still records the podcast as
        // playing.
        if (podcast.audioFile != null) {
            val intent = Intent(this, StreamingService::class.java).putExtra("Action", 4)
                    .putExtra("VideoUrl", podcast.audioFile)
                    .putExtra("Position", podcast.ultimaPosicao)
            startService(intent)
        }
    }

    // Updates the progress bar with the player position every 500 ms
    private fun startCountingProgress() {
        // A java.util.Timer cannot be scheduled again once it is cancelled, so each start builds a
        // fresh one, after cancelling the previous timer (another podcast may still be counting).
        stopCountingProgress()
        timerProgress = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                try {
                    // The position is read on the UI thread with the view update: the player,
                    // like the views, may only be used there (elsewhere it throws).
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            progressUpdating?.progress = (exoPlayer?.currentPosition?.toInt() ?: 0)
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Starts at once and repeats every 500 ms on the timer's own thread, which is why the UI
        // work is posted back.
        timerProgress.schedule(timerTask, 0, 500)
    }

    private fun stopCountingProgress() {
        // purge drops the cancelled tasks from the queue; cancelling a timer that is already
        // cancelled has no effect.
        timerProgress.cancel()
        timerProgress.purge()
    }

    override fun onDestroy() {
        stopCountingProgress()
        info("onDestroy Podcast")
        // Action 3 is sent only if some podcast was selected during this screen's life.
        if (podcastPlaying != -1) {
            stopPlayer()
        }
        // Null when initPlayer never ran, for example after a failed load, so unbind is skipped.
        conexaoServico?.let { unbindService(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        info("isFinishing $isFinishing")
    }
}
