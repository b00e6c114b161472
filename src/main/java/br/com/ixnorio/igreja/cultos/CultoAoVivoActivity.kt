package br.com.ixnorio.igreja.cultos

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar
import com.google.android.material.tabs.TabLayout

/**
 * The live service as an embedded player page, with the church's tabs (chat, donations, Bible)
 * below it. Started by BaseActivity.abrirAoVivo with "embeddedUrl" or "idYoutube", "aovivo" and
 * an optional "titulo".
 */
class CultoAoVivoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_culto_ao_vivo)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(toolbar, intent.getStringExtra("titulo") ?: "")

        val aoVivo = intent.getSerializableExtra("aovivo") as InfoCultoAoVivo?

        initVideo(urlVideo())
        initAbas(aoVivo)
    }

    /**
     * The embedded player link as sent, or YouTube's embed page for the video id.
     */
    private fun urlVideo(): String {
        val embeddedUrl = intent.getStringExtra("embeddedUrl")
        // embeddedUrl wins over idYoutube when both are sent.
        if (!embeddedUrl.isNullOrEmpty()) return embeddedUrl
        val idYoutube = intent.getStringExtra("idYoutube")
        // With neither extra the result is "" and initVideo loads nothing.
        return if (!idYoutube.isNullOrEmpty()) "https://www.youtube.com/embed/$idYoutube?autoplay=1" else ""
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initVideo(url: String) {
        val webView = findViewById<WebView>(R.id.webviewVideo)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // Together with autoplay=1, this lets the video start without a tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        // The page gets a Referer built from the app's package name, since it has no site of its
        // own.
        if (url.isNotEmpty()) webView.loadUrl(url, mapOf("Referer" to "https://$packageName"))
    }

    private fun initAbas(aoVivo: InfoCultoAoVivo?) {
        val tabs = findViewById<TabLayout>(R.id.tabs)
        val pager = findViewById<ViewPager>(R.id.pager)
        val info = infoIgreja

        // Without the church's info there are no tabs to build, so the pager hides.
        if (info == null) {
            tabs.visibility = View.GONE
            pager.visibility = View.GONE
            return
        }

        // The user counts as logged in only when both stored users are set.
        val usuarioLogado = Prefs.usuario != null && Prefs.user != null
        val adapter = AoVivoPagerAdapter(this, info, usuarioLogado, aoVivo?.canalChat ?: "",
            aoVivo?.flagChat ?: false, { closeKeyboard() }, supportFragmentManager)
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)

        // The church may have no tab enabled; then the empty strip is hidden.
        if (adapter.count == 0) {
            tabs.visibility = View.GONE
            pager.visibility = View.GONE
        }
    }

    override fun onPause() {
        // Pausing the WebView stops playback while the screen is not visible.
        findViewById<WebView>(R.id.webviewVideo).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webviewVideo).onResume()
    }

    override fun onDestroy() {
        // This frees the player before the activity goes.
        findViewById<WebView>(R.id.webviewVideo).destroy()
        super.onDestroy()
    }
}
