package br.com.ixnorio.igreja.utils

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.ixnorio.igreja.R

/**
 * A web page in the app, with a toolbar. Extras: "url" (the page) and "title" (toolbar title).
 * Back goes back through the pages visited before closing.
 */
class WebViewActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        initDarkToolbar(findViewById<Toolbar>(R.id.toolbar), intent.getStringExtra("title"))

        val progress = findViewById<ProgressBar>(R.id.progress)
        webView = findViewById(R.id.webview)
        configuraWebView(webView, progress)
        val url = intent.getStringExtra("url") ?: ""
        // Without a url nothing loads, so onPageFinished never hides the bar; it is hidden here
        // instead.
        if (url.isNotEmpty()) webView.loadUrl(url) else progress.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back walks the page history first; the screen closes only from the first page.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
