/*
 * A base activity that the app's screens extend. It wraps the context for ViewPump, loads the
 * cached church info from Prefs and gets a set of view models scoped to the activity, then reports
 * the launch if the activity was opened from a notification. menuItemClicked maps a menu item's
 * code to a screen, the browser or another app, and first shows a login prompt for items that need
 * authentication. tokenIsLogado and doacoesClicked add the stored user id and token to URLs. The
 * push helpers register the device token and then match topic subscriptions to the notification
 * preferences. onCreate must run before any lateinit view model or a helper that uses
 * igrejaViewModel is touched.
 */
package br.com.ixnorio.igreja.utils

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.carteirinha.CarteirinhaViewModel
import br.com.ixnorio.igreja.carteirinhamembro.CarteirinhaMembroViewModel
import br.com.ixnorio.igreja.celula.CelulaViewModel
import br.com.ixnorio.igreja.celula.CelulasActivity
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.conta.UsuarioViewModel
import br.com.ixnorio.igreja.cultos.AoVivoActivity
import br.com.ixnorio.igreja.cultos.CultoAoVivoActivity
import br.com.ixnorio.igreja.cultos.CultosActivity
import br.com.ixnorio.igreja.cultos.CultosViewModel
import br.com.ixnorio.igreja.cultos.InfoCultoAoVivo
import br.com.ixnorio.igreja.devocional.DevocionaisActivity
import br.com.ixnorio.igreja.devocional.DevocionaisViewModel
import br.com.ixnorio.igreja.ebd.EDBListaActivity
import br.com.ixnorio.igreja.eventos.EventoViewModel
import br.com.ixnorio.igreja.eventos.EventosActivity
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.igreja.IgrejaViewModel
import br.com.ixnorio.igreja.igreja.LocaisIgrejasActivity
import br.com.ixnorio.igreja.igreja.SobreIgrejaActivity
import br.com.ixnorio.igreja.louvor.LouvorViewModel
import br.com.ixnorio.igreja.louvor.LouvoresActivity
import br.com.ixnorio.igreja.main.ItemMenu
import br.com.ixnorio.igreja.ministerios.MinisteriosActivity
import br.com.ixnorio.igreja.ministerios.MinisteriosViewModel
import br.com.ixnorio.igreja.noticias.NoticiasActivity
import br.com.ixnorio.igreja.noticias.NoticiasViewModel
import br.com.ixnorio.igreja.notificacao.Notificacao
import br.com.ixnorio.igreja.oracoes.OracaoViewModel
import br.com.ixnorio.igreja.oracoes.OracoesActivity
import br.com.ixnorio.igreja.oracoes.PedidoOracaoActivity
import br.com.ixnorio.igreja.plano.PlanoOracaoActivity
import br.com.ixnorio.igreja.plano.PlanosViewModel
import br.com.ixnorio.igreja.plano.VelaActivity
import br.com.ixnorio.igreja.podcast.PodcastActivity
import br.com.ixnorio.igreja.podcast.PodcastViewModel
import br.com.ixnorio.igreja.streaming.RadioActivity
import br.com.ixnorio.igreja.videos.VideoExternoActivity
import br.com.ixnorio.igreja.videos.VideoViewModel
import br.com.ixnorio.igreja.videos.VideosActivity
import br.com.ixnorio.igreja.videos.YoutubeFullscreenActivity
import com.google.firebase.iid.FirebaseInstanceId
import dagger.hilt.android.AndroidEntryPoint
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.browse
import org.jetbrains.anko.info
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

/**
 * Hilt sets up injection through this annotation; AppCompatActivity is named explicitly because
 * the class extends Hilt_BaseActivity rather than AppCompatActivity.
 */
@AndroidEntryPoint(AppCompatActivity::class)
open class BaseActivity : AnkoLogger, Hilt_BaseActivity() {

    /**
     * These lateinit view models are assigned only in onCreate, so reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var noticiaViewModel: NoticiasViewModel
    lateinit var videoViewModel: VideoViewModel
    lateinit var eventoViewModel: EventoViewModel
    lateinit var ministeriosViewModel: MinisteriosViewModel
    lateinit var oracaoViewModel: OracaoViewModel
    lateinit var planosViewModel: PlanosViewModel
    lateinit var igrejaViewModel: IgrejaViewModel
    lateinit var cultosViewModel: CultosViewModel
    lateinit var carteirinhaViewModel: CarteirinhaViewModel
    lateinit var podcastViewModel: PodcastViewModel
    lateinit var celulasViewModel: CelulaViewModel
    lateinit var devocionalViewModel: DevocionaisViewModel
    lateinit var louvorViewModel: LouvorViewModel

    /**
     * Unlike the lateinit fields, these delegates create their view model lazily on first access
     * and share the same activity scope.
     */
    val usuarioViewModel by viewModels<UsuarioViewModel>()
    val carteirinhaMembroViewModel by viewModels<CarteirinhaMembroViewModel>()

    /**
     * The context is wrapped here, before any layout is inflated, so ViewPump interceptors see
     * every view this activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    /**
     * Stays null until onCreate reads Prefs, and also when nothing is stored; the term getters
     * below then fall back to string resources.
     */
    var infoIgreja: IgrejaInfo? = null

    /**
     * Either a null info or a missing "celula" key in termos gives the default resource, so the
     * getter never returns null.
     */
    val termoCelula: String
        get() = infoIgreja?.termos?.get("celula") ?: getString(R.string.termo_celula_default)

    val termoCelulas: String
        get() = infoIgreja?.termos?.get("celulas") ?: getString(R.string.termo_celulas_default)

    val termoDevocional: String
        get() = infoIgreja?.termos?.get("devocional") ?: getString(R.string.termo_devocional_default)

    /**
     * infoIgreja and the view models are set before checkOpenedNotification, because that call
     * uses igrejaViewModel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        infoIgreja = Prefs.infoIgreja
        // ViewModelProviders.of(this) scopes each instance to this activity, so it survives
        // configuration changes and is shared with any other lookup on the same activity.
        videoViewModel = ViewModelProviders.of(this).get(VideoViewModel::class.java)
        noticiaViewModel = ViewModelProviders.of(this).get(NoticiasViewModel::class.java)
        eventoViewModel = ViewModelProviders.of(this).get(EventoViewModel::class.java)
        ministeriosViewModel = ViewModelProviders.of(this).get(MinisteriosViewModel::class.java)
        oracaoViewModel = ViewModelProviders.of(this).get(OracaoViewModel::class.java)
        planosViewModel = ViewModelProviders.of(this).get(PlanosViewModel::class.java)
        igrejaViewModel = ViewModelProviders.of(this).get(IgrejaViewModel::class.java)
        cultosViewModel = ViewModelProviders.of(this).get(CultosViewModel::class.java)
        carteirinhaViewModel = ViewModelProviders.of(this).get(CarteirinhaViewModel::class.java)
        podcastViewModel = ViewModelProviders.of(this).get(PodcastViewModel::class.java)
        celulasViewModel = ViewModelProviders.of(this).get(CelulaViewModel::class.java)
        devocionalViewModel = ViewModelProviders.of(this).get(DevocionaisViewModel::class.java)
        louvorViewModel = ViewModelProviders.of(this).get(LouvorViewModel::class.java)
        checkOpenedNotification()
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    fun closeKeyboard() {
        val view = currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Shows a yes/no dialog through displayYesOrNoDialog, whose lambda opens LoginActivity; let
     * only passes this activity as the context.
     */
    fun showDialogLogin(titulo: String, mensagem: String) = this.let {
        displayYesOrNoDialog(it, titulo, mensagem)
        { startActivity<LoginActivity>() }
    }

    /**
     * A login prompt is shown only when the item's flag is exactly true and either Prefs.usuario
     * or Prefs.user is missing; a null or false flag skips the check entirely.
     */
    fun menuItemClicked(itemMenu: ItemMenu){
        val info = Prefs.infoIgreja
        if (itemMenu.flagRequerAutenticacao == true && (Prefs.usuario == null || Prefs.user == null))
            showDialogLogin("Login", getString(R.string.main_msg_login))
        else {
            // Known codes are matched exactly; any other code falls through to the podcast-anchor,
            // WebView or browser handling at the end.
            when(itemMenu.codigo){
                "INPCAPP_INSTAGRAM" ->
                    browse(info?.instagram ?: "")
                "INPCAPP_FACEBOOK" ->
                    browse(info?.facebook ?: "")
                "INPCAPP_WEB_BOT"->
                    startActivity<WebViewBotActivity>("url" to itemMenu.url)
                "INPCAPP_MINISTERIOS" -> {
                    startActivity<MinisteriosActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_PLANO_ORACAO" -> {
                    startActivity<PlanoOracaoActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_ORACOES" -> {
                    // This branch is reached only with a logged-in user when the flag is true, so
                    // true opens the list of prayers and anything else opens the request form.
                    if (itemMenu.flagRequerAutenticacao == true)
                        startActivity<OracoesActivity>("titulo" to localeTitle(itemMenu))
                    else {
                        startActivity<PedidoOracaoActivity>("titulo" to localeTitle(itemMenu))
                    }
                }
                "INPCAPP_EVENTOS" -> {
                    startActivity<EventosActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_CULTO" ->{
                    startActivity<CultosActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_NOTICIAS" ->{
                    startActivity<NoticiasActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_PODCAST" ->{
                    startActivity<PodcastActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_DOACOES" ->{
                    // A null flagWebView defaults to true here, so donations open in the WebView,
                    // while in the final branch a null flag sends the URL to the browser.
                    doacoesClicked(info,itemMenu.flagWebView ?: true,itemMenu.url)
                }
                "INPCAPP_RADIO"->{
                    // The radio URL from resources wins; the item's URL is used only when that
                    // resource is empty, and an empty string is passed if both are missing.
                    var url = getString(R.string.url_radio)
                    if (url.isEmpty()) {
                        url = itemMenu.url ?: ""
                    }
                    startActivity<RadioActivity>("titulo" to localeTitle(itemMenu), "url" to url)
                }
                "INPCAPP_VELA"->{
                    startActivity<VelaActivity>()
                }
                "MARANATA_RADIO"->{
                    // Opens the installed app by package name or, when it is not installed, its
                    // store page.
                    abrirOutroApp("com.inpeace.radio.maanaim")
                }
                "INPCAPP_BIBLIA"-> {
                    // The Bible URL goes in as-is, so with no stored info the extra is null.
                    startActivity<WebViewActivity>(
                            "url" to (info?.urlBibliaExterna),
                            "title" to localeTitle(itemMenu)
                    )
                }
                "INPCAPP_CELULA" -> {
                    startActivity<CelulasActivity>()
                }
                "INPCAPP_CULTO_AO_VIVO"->{
                    // Any service other than "external_url", including a null info, opens
                    // AoVivoActivity.
                    if (info?.servicoStreaming != "external_url")
                        startActivity<AoVivoActivity>("titulo" to localeTitle(itemMenu))
                    else
                        startActivity<VideoExternoActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_EBD" -> {
                    startActivity<EDBListaActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_LOUVOR"->{
                    startActivity<LouvoresActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_DEVOCIONAL" ->{
                    startActivity<DevocionaisActivity>("titulo" to localeTitle(itemMenu))
                }
                "MARANATA_IGREJAS" -> {
                    startActivity<LocaisIgrejasActivity>()
                }
                "INPCAPP_IGREJA" -> {
                    startActivity<SobreIgrejaActivity>("titulo" to localeTitle(itemMenu))
                }
                "INPCAPP_VIDEOS" -> {
                    startActivity<VideosActivity>("titulo" to localeTitle(itemMenu))
                }
                else -> {
                    // Must be checked before the WebView flag; for example, the code
                    // "INPCAPP_PODCAST_ANCHOR_abc" opens PodcastActivity with anchor "abc".
                    if (itemMenu.codigo!=null && itemMenu.codigo.startsWith("INPCAPP_PODCAST_ANCHOR_"))
                        startActivity<PodcastActivity>("titulo" to localeTitle(itemMenu),
                                "anchor" to itemMenu.codigo.substringAfterLast("INPCAPP_PODCAST_ANCHOR_")
                        )
                    else if (itemMenu.flagWebView == true)
                        startActivity<WebViewActivity>(
                                "url" to tokenIsLogado(itemMenu.url, itemMenu.flagRequerAutenticacao),
                                "title" to localeTitle(itemMenu)
                        )
                    else {
                        browse(tokenIsLogado(itemMenu.url, itemMenu.flagRequerAutenticacao) ?: "")
                    }
                }
            }
        }
    }

    /**
     * Builds url + "?user=" + id + "&token=" + token and keeps it only when a user is stored and
     * the flag is true; otherwise the URL comes back unchanged. For example, "abc" with user id 7
     * and token "t" becomes "abc?user=7&token=t".
     */
    private fun tokenIsLogado(url: String?, flag: Boolean?) =
            (url+"?user="+Prefs.user?.id+"&token="+Prefs.token).takeIf {
               Prefs.user != null && flag == true
            } ?: url

    /**
     * The external payment gateway URL is tried first, then the item's URL. If both are empty, a
     * short toast is shown and site becomes empty, so the blank check below stops anything from
     * opening.
     */
    private fun doacoesClicked(info: IgrejaInfo?, abrirWebView:Boolean, url: String? = null) {
        var site = info?.urlGatewayPagamentoExterno

        if (site.isNullOrEmpty())
            site = if (!url.isNullOrEmpty()) url else {
                Toast.makeText(this, R.string.doacoes_breve, Toast.LENGTH_SHORT).show()
                ""
            }

        // The user id and token are appended only for URLs containing "inpeaceapp", and only when
        // a user is stored.
        if (Prefs.user != null && site?.contains("inpeaceapp") == true) {
            site += "?user=${Prefs.user?.id}&token=${Prefs.token}"
        }
        if (!site.isNullOrBlank()) {
            if (abrirWebView)
                startActivity<WebViewActivity>(
                        "url" to site,
                        "title" to getString(R.string.doacoes_titulo)
                )
            else
                browse(site)
        }
    }

    /**
     * A launch intent exists only if the package is installed; otherwise the store details page
     * for that package is opened in the browser.
     */
    private fun abrirOutroApp(pacote: String) {
        val i = packageManager.getLaunchIntentForPackage(pacote)
        if (i != null){
            startActivity(i)
        }else{
            browse("https://play.google.com/store/apps/details?id=${pacote}")
        }
    }

    /**
     * When temInfoParaAbas is true, CultoAoVivoActivity gets an "embeddedUrl" extra for twitch
     * (only with a non-empty URL), vimeo or facebook, and "idYoutube" for every other case. The
     * whole broadcast object is always added, and the title only if it is not empty. Otherwise,
     * twitch with a non-empty URL opens the external player and everything else opens the YouTube
     * player by id.
     */
    protected fun abrirAoVivo(aoVivo: InfoCultoAoVivo, titulo: String = "") {
        if (temInfoParaAbas(aoVivo)) {
            val intentFullscreen = intentFor<CultoAoVivoActivity>()
            val embeddedUrl = aoVivo.embeddedPlayerUrl
            if (infoIgreja?.servicoStreaming == "twitch" && embeddedUrl != null && embeddedUrl.isNotEmpty())
                intentFullscreen.putExtra("embeddedUrl", aoVivo.embeddedPlayerUrl)
            else if (infoIgreja?.servicoStreaming == "vimeo")
                // For vimeo and facebook the embedded URL is passed even when it is null or empty,
                // unlike the twitch check above.
                intentFullscreen.putExtra("embeddedUrl", aoVivo.embeddedPlayerUrl)
            else if (infoIgreja?.servicoStreaming == "facebook")
                intentFullscreen.putExtra("embeddedUrl", aoVivo.embeddedPlayerUrl)
            else
                intentFullscreen.putExtra("idYoutube", aoVivo.id)

            intentFullscreen.putExtra("aovivo", aoVivo)

            if (titulo.isNotEmpty())
                intentFullscreen.putExtra("titulo", titulo)
            startActivity(intentFullscreen)
        } else {
            if (infoIgreja?.servicoStreaming == "twitch" && aoVivo.embeddedPlayerUrl != null && aoVivo.embeddedPlayerUrl!!.isNotEmpty()) {
                startActivity<VideoExternoActivity>("urlExterno" to aoVivo.embeddedPlayerUrl)
            } else {
                startActivity<YoutubeFullscreenActivity>("video" to aoVivo.id)
            }
        }
    }

    /**
     * True if donations are flagged with 1, a gateway or Bible URL is set, or the broadcast has
     * chat; a null infoIgreja makes the first three tests false, leaving only the chat flag.
     */
    private fun temInfoParaAbas(aoVivo: InfoCultoAoVivo):Boolean{
        return infoIgreja?.flagPermitirDoacao == 1 ||
                infoIgreja?.urlGatewayPagamentoExterno != null ||
                infoIgreja?.urlBibliaExterna != null ||
                aoVivo.flagChat
    }

    /**
     * Does nothing when Firebase has no token yet. The subscriptions run only inside the
     * setDeviceTokenPush callback, so they happen after the token is sent. Each preference either
     * subscribes or unsubscribes its topic, so repeated calls bring the subscriptions in line with
     * the current settings.
     */
    fun sendPrimePush() {
        info("sendPrimePush")

        FirebaseInstanceId.getInstance().token?.let { token ->
            igrejaViewModel.setDeviceTokenPush(token) {
                // every device subscribes to the general topics
                igrejaViewModel.subscribeTopicPush(token, "all") { }
                // The "all" topic is subscribed both under its raw name and under the name
                // returned by getSubscribeTopicName.
                igrejaViewModel.subscribeTopicPush(token, getSubscribeTopicName("all")) { }
                if (Prefs.notificacaoNoticias)
                    igrejaViewModel.subscribeTopicPush(token, getSubscribeTopicName("noticias")) { }
                else
                    igrejaViewModel.unsubscribeTopicPush(token, getSubscribeTopicName("noticias")) { }
                if (Prefs.notificacaoAoVivo)
                    igrejaViewModel.subscribeTopicPush(token, getSubscribeTopicName("cultos")) { }
                else
                    igrejaViewModel.unsubscribeTopicPush(token, getSubscribeTopicName("cultos")) { }
                if (Prefs.notificacaoEventos){
                    igrejaViewModel.subscribeTopicPush(token, getSubscribeTopicName("eventos")) { }
                }else
                    igrejaViewModel.unsubscribeTopicPush(token, getSubscribeTopicName("eventos")) { }

                // topic named after the user's e-mail, for messages to the current user only
                Prefs.user?.let { user ->
                    igrejaViewModel.subscribeTopicPush(token, user.email) { }
                } ?: run {
                    // With no user stored, the e-mail topic saved in Prefs is dropped. The saved
                    // value is cleared only inside the unsubscribe callback, so it stays for the
                    // next call until that callback runs.
                    val emailToUnsubscribe = Prefs.primePushEmailToUnsubscribe
                    if (!emailToUnsubscribe.isNullOrEmpty())
                        igrejaViewModel.unsubscribeTopicPush(token, emailToUnsubscribe) {
                            Prefs.primePushEmailToUnsubscribe = ""
                        }
                }
            }
        }
    }

    /**
     * Delegates directly to igrejaViewModel, so it needs onCreate to have run first.
     */
    fun registerDeviceInstallation() {
        igrejaViewModel.registerDeviceInstallation()
    }

    /**
     * Loads only when both Prefs.usuario and Prefs.user are present; otherwise nothing is
     * requested.
     */
    fun carregaNotificacoes() {
        if (Prefs.usuario != null && Prefs.user != null)
            igrejaViewModel.carregaNotificacoes(this)
    }

    /**
     * When no user is stored, the callback is never invoked, so callers should not wait on it.
     */
    fun carregaNotificacoesLazy(page: Int?, limit: Int?, callback: (List<Notificacao>?) -> Unit) {
        if (Prefs.usuario != null && Prefs.user != null)
            igrejaViewModel.carregaNotificacoesLazy(page, limit, callback)
    }

    /**
     * The observer is tied to this activity's lifecycle and fires on every change to the list; it
     * reports true if any notification is unseen, and false for a null list.
     */
    fun checaNotificacaoNova(callback: (Boolean) -> Unit) {
        igrejaViewModel.notificacoes.observe(this, Observer { list ->
            callback(list?.any { !it.visto } ?: false)
        })
    }

    /**
     * Runs during onCreate, so a notification-launched activity reports the message as opened once
     * per creation.
     */
    private fun checkOpenedNotification() {
        if (intent.hasExtra("messageId")) {
            val messageID = intent.getStringExtra("messageId")!!
            igrejaViewModel.sendMessageOpened(messageID)
        }
    }

    /**
     * Walks the hierarchy depth-first and gives the heavy font to every TextView, including
     * subclasses such as Button and EditText; each recursive call loads the font asset again.
     */
    protected fun applyFontBold(
        vg: ViewGroup
    ) {
        val font = Typeface.createFromAsset(applicationContext.assets, "fonts/AvenirLTStd-Heavy.otf")

        var i = 0
        val len = vg.childCount
        while (i < len) {
            val v = vg.getChildAt(i)
            when (v) {
                is TextView -> v.typeface = font
                is ViewGroup -> applyFontBold(v)
            }
            i++
        }
    }

    /**
     * Both times must match "yyyy-MM-dd HH:mm:ss" and are read in the default time zone. An empty
     * string leaves that extra out so the calendar app picks the time. A parse error or a missing
     * calendar app is caught and printed, and then nothing opens.
     */
    fun calendarIntent(title:String, local: String, inicio: String, fim: String) {
        try {
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            info("calendar Intent $title / inicio $inicio / fim $fim")
            var beginTime: Calendar? = null
            if (inicio.isNotEmpty()) {
                beginTime = Calendar.getInstance()
                beginTime!!.time = formatter.parse(inicio)
            }
            var endTime: Calendar? = null
            if (fim.isNotEmpty()) {
                endTime = Calendar.getInstance()
                endTime!!.time = formatter.parse(fim)
            }
            val intent = Intent(Intent.ACTION_EDIT)
            intent.type = "vnd.android.cursor.item/event"
            if (beginTime != null)
                intent.putExtra("beginTime", beginTime.timeInMillis)
            if (endTime != null)
                intent.putExtra("endTime", endTime.timeInMillis)
            intent.putExtra("title", title)
            intent.putExtra("eventLocation", local)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The default locale string such as "pt_BR" is compared case-insensitively: pt and es use
     * their own names and fall back to English, and every other locale gets only the English name,
     * which may be null.
     */
    fun localeTitle(itemMenu: ItemMenu): String? {
        val currentLocale = Locale.getDefault().toString()
        return if (currentLocale.startsWith("pt", true))
                itemMenu.nomePortuguesBrasil ?: itemMenu.nomeIngles
            else if (currentLocale.startsWith("es", true))
                itemMenu.nomeEspanhol ?: itemMenu.nomeIngles
            else
                itemMenu.nomeIngles
    }

    /**
     * Created on first access and then reused; it must not be read before the activity's window
     * exists.
     */
    private val viewDaActivity: View by lazy {
        window.decorView
    }
    /**
     * Casts the decor view to ViewGroup, which lets callers pass it to applyFontBold or search the
     * whole screen.
     */
    val viewGroupDaActivity:ViewGroup by lazy {
        viewDaActivity as ViewGroup
    }
}
