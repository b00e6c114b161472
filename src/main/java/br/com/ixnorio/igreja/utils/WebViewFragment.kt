package br.com.ixnorio.igreja.utils

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import br.com.ixnorio.igreja.R

/**
 * Shows one web page (Bible, donations, chat, a live video) inside the screen; links open in the
 * same view.
 */
class WebViewFragment : Fragment() {

    companion object {
        private const val URL = "url"

        /**
         * The url travels in the arguments, so it survives the fragment being recreated.
         */
        fun getInstance(url: String): WebViewFragment {
            val fragment = WebViewFragment()
            fragment.arguments = Bundle().apply { putString(URL, url) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val progress = view.findViewById<ProgressBar>(R.id.progress)
        val webView = view.findViewById<WebView>(R.id.webview)
        configuraWebView(webView, progress)
        // Missing arguments count as an empty url: nothing loads and the bar is hidden.
        val url = arguments?.getString(URL) ?: ""
        if (url.isNotEmpty()) webView.loadUrl(url) else progress.visibility = View.GONE
    }
}

/**
 * JavaScript and DOM storage on; pages and their links load in the view, with the progress bar
 * shown while a page loads.
 */
internal fun configuraWebView(webView: WebView, progress: ProgressBar?) {
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    // Setting a WebViewClient keeps link navigation inside this view instead of handing it to a
    // browser app.
    webView.webViewClient = object : WebViewClient() {
        // Every page start shows the bar, including links followed and redirects. A null bar lets
        // screens without one share this setup.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            progress?.visibility = View.VISIBLE
        }

        // Hides the bar on finish, so each start is paired with a hide.
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            progress?.visibility = View.GONE
        }
    }
}
