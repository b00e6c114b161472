package br.com.ixnorio.igreja.utils

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import br.com.ixnorio.igreja.R

/**
 * The church's chat bot page (menu item INPCAPP_WEB_BOT). Extra "url". The window resizes with
 * the keyboard so the bot's input stays visible.
 */
class WebViewBotActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_bot)
        // The title always comes from the string resource; no "title" extra is read.
        initDarkToolbar(findViewById<Toolbar>(R.id.toolbar), getString(R.string.utils_web_bot_titulo))

        val progress = findViewById<ProgressBar>(R.id.progress)
        webView = findViewById(R.id.webview)
        configuraWebView(webView, progress)
        val url = intent.getStringExtra("url") ?: ""
        // Without a url nothing loads and nothing would hide the bar, so it is hidden here.
        if (url.isNotEmpty()) webView.loadUrl(url) else progress.visibility = View.GONE
    }

    override fun onBackPressed() {
        // Back moves through the bot's page history before closing the screen.
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
