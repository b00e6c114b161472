/*
 * Shows the church's recent videos in a list and, on each resume, a live-service banner. onCreate
 * hides the banner and starts the list load behind a progress dialog, and the view model's
 * callback then fills the RecyclerView or shows the empty or failure message. Tapping a video
 * opens the Vimeo or YouTube player, and sharing is wired in only under the condition noted in the
 * code.
 */
package br.com.ixnorio.igreja.videos

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.startActivity

class VideosActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_videos)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The title comes from the launching intent's "titulo" extra and is null if the caller
        // left it out.
        initDarkToolbar(toolbar, intent.getStringExtra("titulo"))

        val aoVivo = findViewById<LinearLayout>(R.id.aoVivo)
        aoVivo.visibility = View.GONE

        getVideosRecentes()
    }

    private fun getVideosRecentes() {
        // Not cancelable, so it stays up until the callback below dismisses it.
        var dialog = indeterminateProgressDialog(getString(R.string.videos_carregando)) {
            setCancelable(false)
        }

        videoViewModel.getVideos(Prefs.idIgreja360) { videos ->
            if (!isDestroyed) {
                // The callback can arrive after the activity is gone, and the isDestroyed check
                // above then skips dismissing the dialog and touching any views.
                dialog.dismiss()
                if (videos != null) {
                    if (videos.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.recyclerVideos).apply {
                            layoutManager = LinearLayoutManager(this@VideosActivity, LinearLayoutManager.VERTICAL, false)

                            // isVimeo is nullable, so only true selects the Vimeo player and null
                            // or false falls through to YouTube. videoId is non-null here because
                            // the view model filtered the list.
                            val onClickListener: (Video) -> Unit = { video ->
                                if(video.isVimeo == true) {
                                    startActivity<VideoExternoActivity>("idVimeo" to video.videoId,
                                        "habilitarBotoes" to true)
                                } else {
                                    startActivity(Intent(this@VideosActivity, YoutubeFullscreenActivity::class.java).apply {
                                        putExtra("video", video.videoId)
                                    })
                                }
                            }

                            // Declared as a nullable var so the block below can replace it with
                            // null, which is then what the adapter receives.
                            var onShareClickListener: ((Video) -> Unit)? = { video ->
                                val shareIntent = Intent().apply {
                                    action = Intent.ACTION_SEND
                                    val shareUrl = "https://admin.churchapp.example/${getString(R.string.site_lang)}/${Prefs.idIgreja360}/compartilhamento/video/${video.videoId}"
                                    putExtra(Intent.EXTRA_TEXT, getString(R.string.video_compartilhar, video.title, shareUrl))
                                    type = "text/plain"
                                }
                                startActivity(shareIntent)
                            }

                            findViewById<RecyclerView>(R.id.recyclerVideos).apply {
                                // Sharing only when login config is shown and no video is from Vimeo
                                onShareClickListener = if(resources.getBoolean(R.bool.show_login_config).not() || videos.any { it.isVimeo == true }) null else onShareClickListener
                                // Example: with show_login_config true and every video non-Vimeo,
                                // the share lambda is passed on; a single Vimeo video, or the flag
                                // being false, passes null.
                                adapter = VideosAdapter(this@VideosActivity, videos, onClickListener, onShareClickListener)
                            }
                        }
                    } else {
                        // An empty list gets its own message. A null list, below, keeps the
                        // layout's default failure text.
                        findViewById<TextView>(R.id.msgFailVideos).apply {
                            text = getString(R.string.video_vazio)
                        }
                        findViewById<TextView>(R.id.msgFailVideos).visibility = View.VISIBLE
                    }
                } else {
                    findViewById<TextView>(R.id.msgFailVideos).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun getAoVivo() {
        // Runs on every resume, so the banner follows the current live state each time the user
        // comes back. No live data, a non-live service or a null id all hide both the banner and
        // the videos label.
        cultosViewModel.getAoVivo() { data ->
            data?.cultoAoVivo?.let { aoVivo ->
                if(aoVivo.live && aoVivo.id != null) {
                    findViewById<LinearLayout>(R.id.aoVivo).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.labelVideos).visibility = View.VISIBLE
                    // Set again on each resume, replacing the earlier listener with one that opens
                    // the latest live service.
                    findViewById<Button>(R.id.btnAoVivo).setOnClickListener {
                        abrirAoVivo(aoVivo)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.aoVivo).visibility = View.GONE
                    findViewById<TextView>(R.id.labelVideos).visibility = View.GONE
                }
            } ?: run {
                findViewById<LinearLayout>(R.id.aoVivo).visibility = View.GONE
                findViewById<TextView>(R.id.labelVideos).visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        getAoVivo()
    }

}
