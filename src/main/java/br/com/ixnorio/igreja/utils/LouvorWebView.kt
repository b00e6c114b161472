package br.com.ixnorio.igreja.utils

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.ixnorio.igreja.R

/**
 * A song's page (lyrics and player) from the worship portal. Extras: "url", "title" (the menu's
 * title, on the toolbar) and "tituloLouvor" (the song, under it).
 */
class LouvorWebView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_louvor_web_view)
        initDarkToolbar(findViewById<Toolbar>(R.id.toolbar), intent.getStringExtra("title"))
        supportActionBar?.subtitle = intent.getStringExtra("tituloLouvor")
        findViewById<Toolbar>(R.id.toolbar).setSubtitleTextColor(android.graphics.Color.WHITE)

        val progress = findViewById<ProgressBar>(R.id.progress)
        val webView = findViewById<WebView>(R.id.webview)
        // Configured before loadUrl, so the first load already reports to progress.
        configuraWebView(webView, progress)
        val url = intent.getStringExtra("url") ?: ""
        // With no url nothing loads, so the progress bar is hidden instead of spinning.
        if (url.isNotEmpty()) webView.loadUrl(url) else progress.visibility = View.GONE
    }
}
