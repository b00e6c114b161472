/*
 * Shows a WebView that loads either a URL or an inline HTML string, and lets the user join a chat
 * by typing a name or by logging in. The factory methods set `url` or `html` and a callback before
 * the view exists. `onViewCreated` then configures the WebView and wires the chat button, whose
 * dialog either reloads the page with the typed name or starts `LoginActivity`. The login result
 * triggers a reload with the stored token and user id. One shared WebViewClient toggles a progress
 * bar around page loads and logs errors.
 */
package br.com.ixnorio.igreja.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.LoginActivity

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import java.net.URLEncoder

class WebViewFragmentChat  : Fragment(), AnkoLogger {
    /**
     * Reassigned on every chat-button click; the dialog's listeners read it only after `show`, so
     * by then it holds the current dialog.
     */
    lateinit var dialogMensagem: AlertDialog
    /**
     * An empty value means no URL, so the WebView falls back to `html`; the chat paths append "&…"
     * parameters to this value.
     */
    var url: String = ""
    private var html: String = ""
    /**
     * Request code for `LoginActivity`; `onActivityResult` ignores results carrying any other
     * code.
     */
    val CODE_RESULT = 188
    /**
     * Runs when the chat dialog is closed, cancelled or a name is submitted, but not on the login
     * path; it stays a no-op for `getInstanceHtml` fragments.
     */
    var callbackDadosAtualizados: () -> Unit = {}

    companion object {
        /**
         * The `function` argument becomes `callbackDadosAtualizados`; `html` stays empty.
         */
        fun getInstance(url: String,function: () ->Unit): WebViewFragmentChat {
            val fragment = WebViewFragmentChat()
            fragment.url = url
            fragment.callbackDadosAtualizados = function
            return fragment
        }

        /**
         * `url` stays empty, so `initWebView` loads this HTML, and `atualizaChat` later only
         * appends parameters to an empty base.
         */
        fun getInstanceHtml(html: String): WebViewFragmentChat {
            val fragment = WebViewFragmentChat()
            fragment.html = html
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(br.com.ixnorio.igreja.R.layout.fragment_web_view_chat, container, false)
    }
    /**
     * The WebView is configured and its first page requested before the chat button gets its
     * listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initWebView()
        btnChat()
    }
    /**
     * Enables JavaScript and DOM storage; a non-empty `url` wins over `html`, and if both are
     * empty nothing is loaded.
     */
    private fun initWebView() {

        with(requireView().findViewById<WebView>(br.com.ixnorio.igreja.R.id.webview).settings) {
            javaScriptEnabled = true
        }
        with(requireView().findViewById<WebView>(br.com.ixnorio.igreja.R.id.webview)) {
            settings.domStorageEnabled = true
            // The fragment's `webViewClient` property is initialised at construction, so it
            // already exists here although it is declared further down.
            webViewClient = this@WebViewFragmentChat.webViewClient
        }

        if (url.isNotEmpty()) {
            requireView().findViewById<WebView?>(br.com.ixnorio.igreja.R.id.webview)?.loadUrl(this.url)
        }else if (html.isNotEmpty()){
            requireView().findViewById<WebView?>(br.com.ixnorio.igreja.R.id.webview)?.loadData(html, "text/html", "UTF-8")
        }
    }

    private fun btnChat(){
        // Each click inflates and builds a fresh dialog.
        requireView().findViewById<Button>(br.com.ixnorio.igreja.R.id.btn_chat_web).setOnClickListener {
            val builder = android.app.AlertDialog.Builder(requireActivity())
            val inflater = layoutInflater
            val dialogLayout = inflater.inflate(br.com.ixnorio.igreja.R.layout.dialog_ao_vivo_chat, null)
            builder.setView(dialogLayout)
            val nameChat = dialogLayout.findViewById<EditText>(br.com.ixnorio.igreja.R.id.nome_ao_vivo_chat)
            dialogLayout.findViewById<ImageView>(br.com.ixnorio.igreja.R.id.close_dialog_chat).setOnClickListener {
                dialogMensagem.dismiss()
             callbackDadosAtualizados()
            }
            // With `setCancelable(true)`, the back key or an outside tap end here, with the same
            // handling as the close icon.
            builder.setOnCancelListener {
                dialogMensagem.dismiss()
                callbackDadosAtualizados()
            }

            dialogLayout.findViewById<Button>(br.com.ixnorio.igreja.R.id.btn_chat_nome).setOnClickListener {
                // An empty name only shows a toast and keeps the dialog open; a name of only
                // spaces is not empty and passes.
                if (nameChat.text.toString().isEmpty()) {
                    context?.let { context ->
                        val toast = Toast.makeText(context, getString(br.com.ixnorio.igreja.R.string.aovivo_chat_nome_empty), Toast.LENGTH_SHORT)
                        toast.show()
                    }
                }else{
                    // The username is appended as a query parameter with "&", so url must already
                    // carry a query string; the name is URL-encoded, so spaces or "&" stay in it.
                    atualizaChat(this.url + "&username=" + URLEncoder.encode(nameChat.text.toString(), "UTF-8"))
                    dialogMensagem.dismiss()
                    callbackDadosAtualizados()
                    // Hiding the button prevents reopening the dialog after a name is set.
                    requireView().findViewById<Button>(br.com.ixnorio.igreja.R.id.btn_chat_web).visibility = View.GONE
                }
            }
            // The login path dismisses the dialog without the callback; the reload happens in
            // `onActivityResult`.
            dialogLayout.findViewById<TextView>(br.com.ixnorio.igreja.R.id.btn_chat_login).setOnClickListener {
                dialogMensagem.dismiss()

                val mIntent = Intent(requireActivity(), LoginActivity::class.java, )
                startActivityForResult(mIntent, CODE_RESULT)
            }
            // The dialog is created after all listeners are attached and is assigned before
            // `show`, so the listeners' references to `dialogMensagem` resolve to it.
            dialogMensagem = builder.create()
            dialogMensagem.setCancelable(true)
            dialogMensagem.show()

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_CANCELED counts as a completed login.
        if (requestCode == CODE_RESULT) {
            //dados atualizados
            if (resultCode != Activity.RESULT_CANCELED) {
                requireView().findViewById<Button>(br.com.ixnorio.igreja.R.id.btn_chat_web).visibility = View.GONE
                // Unlike the username, the token is not URL-encoded; e.g. url "chat?sala=1", token
                // "abc" and id 7 give "chat?sala=1&token=abc&user=7".
                val saida = this.url + "&token=" + activity?.let { Prefs.token } +"&user="+ activity?.let { Prefs.user }!!.id

                atualizaChat(saida)
            }
        }
    }
    /**
     * Repeats the `initWebView` setup and loads `urlChat`; if `urlChat` is empty, it falls back to
     * `html`.
     */
    fun atualizaChat(urlChat: String){
        with(requireView().findViewById<WebView>(br.com.ixnorio.igreja.R.id.webview).settings) {
            javaScriptEnabled = true
        }
        with(requireView().findViewById<WebView>(br.com.ixnorio.igreja.R.id.webview)) {
            settings.domStorageEnabled = true
            webViewClient = this@WebViewFragmentChat.webViewClient
        }

        if (urlChat.isNotEmpty()) {
            requireView().findViewById<WebView?>(br.com.ixnorio.igreja.R.id.webview)?.loadUrl(urlChat)
        }else if (html.isNotEmpty()){
            requireView().findViewById<WebView?>(br.com.ixnorio.igreja.R.id.webview)?.loadData(html, "text/html", "UTF-8")
        }
    }
    /**
     * Shared by both setup paths, so every load, including chat reloads, drives the same progress
     * bar.
     */
    private val webViewClient = object : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            info { "onPageFinished" }
            // A page callback may arrive after the view is destroyed; there is nothing to update then.
            this@WebViewFragmentChat.view?.findViewById<ProgressBar>(br.com.ixnorio.igreja.R.id.progress)?.visibility = View.GONE
        }

        // Shows the progress bar for each new page; `onPageFinished` hides it again.
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            info { "onPageStarted" }
            this@WebViewFragmentChat.view?.findViewById<ProgressBar>(br.com.ixnorio.igreja.R.id.progress)?.visibility = View.VISIBLE
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            super.onLoadResource(view, url)
            info { "onLoadResource" }
        }

        // Older API levels call this deprecated overload and newer ones call the other; both only
        // log.
        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            info { "onReceivedError deprecated $errorCode $description" }
        }

        override fun onReceivedError(
            view: WebView?,
            request: WebResourceRequest?,
            error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            info { "onReceivedError $error" }
        }

        override fun onReceivedHttpError(
            view: WebView?,
            request: WebResourceRequest?,
            errorResponse: WebResourceResponse?
        ) {
            super.onReceivedHttpError(view, request, errorResponse)
            info { "onReceivedHttpError $errorResponse" }
        }

        // The super call keeps WebViewClient's default handling, which cancels the load; only the
        // primary error code is logged.
        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            super.onReceivedSslError(view, handler, error)
            info { "onReceivedSslError ${error?.primaryError}" }
        }
    }
}
