package br.com.ixnorio.igreja.videos

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity

/**
 * Full-screen YouTube embed page for the video id in the "video" extra.
 */
class YoutubeFullscreenActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_fullscreen)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // A missing id still loads the embed address, just without a video.
        val idVideo = intent.getStringExtra("video") ?: ""

        val webView = findViewById<WebView>(R.id.webviewYoutube)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = WebViewClient()
        // autoplay=1 starts the video, and fs=1 allows the player's fullscreen button. The Referer
        // is built from the package name.
        webView.loadUrl("https://www.youtube.com/embed/$idVideo?autoplay=1&fs=1",
            mapOf("Referer" to "https://$packageName"))
    }

    override fun onPause() {
        // Pauses what the WebView can pause while the screen is hidden; onResume below undoes it.
        findViewById<WebView>(R.id.webviewYoutube).onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WebView>(R.id.webviewYoutube).onResume()
    }

    override fun onDestroy() {
        // Destroyed before super so the page stops with the screen.
        findViewById<WebView>(R.id.webviewYoutube).destroy()
        super.onDestroy()
    }
}
