/*
 * Builds the app's main screen from boolean resources and data loaded for the church id in
 * Prefs.idIgreja360. initInfoIgreja first loads the church info, calls initTipoMenu to choose the
 * layout variant, then loads the menu, filters it and hands the result to initItensMenu, which
 * sets up the grid and its scroll arrow. Depending on the flags, a pager shows services or events,
 * and a radio player is bound to StreamingService, whose binder and player are kept for onResume
 * and onDestroy. A background video follows onStart and onStop, and logo and background images
 * come from files stored per church.
 */
package br.com.ixnorio.igreja.main

import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.conta.ConfiguracoesActivity
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.conta.contausuario.ContaActivity
import br.com.ixnorio.igreja.cultos.Culto
import br.com.ixnorio.igreja.cultos.CultosMainPagerAdapter
import br.com.ixnorio.igreja.eventos.EventoActivity
import br.com.ixnorio.igreja.eventos.EventosMainPagerAdapter
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.notificacao.NotificacoesActivity
import br.com.ixnorio.igreja.streaming.StreamingService
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.FilesUtil
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.SmoothGridLayoutManager

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.SimpleExoPlayer

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_main_scroll.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.info
import org.jetbrains.anko.startActivity

class MainScrollActivity : BaseActivity() {

    internal var mostrarItensBlurred = false
    private var mostrarEventos = false
    internal var mostrarRadio = false
    private var mostrarCultos = false
    /**
     * Rows that fit without scrolling. initScroll compares the item count with this times 3 (the
     * grid's columns): 3 rows hide the scroll arrow for up to 9 items, 2 rows for up to 6.
     */
    private var linhasNoRecycler = 3
    /**
     * True while the scroll arrow points up (rotated 180°). Only rotateSeta changes it; the scroll
     * listener and the arrow button both read it.
     */
    private var setaCima = false
    private var mostrarLogin = true

    /**
     * Set only when the bound service hands back a VideoServiceBinder. If it is non-null,
     * onDestroy sends Action 3 to the service.
     */
    private var serviceBinder: StreamingService.VideoServiceBinder? = null
    /**
     * The current radio ServiceConnection. It is unbound when initRadio binds again, or in
     * onDestroy.
     */
    private var conexaoRadio: ServiceConnection? = null
    /**
     * Refreshed from the binder when the service connects and again on every onResume, so the
     * play/pause buttons follow the service's player.
     */
    private var exoPlayer: SimpleExoPlayer? = null
    private lateinit var notificationManager : NotificationManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_scroll)
        // The flags must be read before initInfoIgreja, because its callback calls initTipoMenu,
        // which depends on them.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mostrarItensBlurred = resources.getBoolean(R.bool.main_itens_blurred)
        mostrarEventos = resources.getBoolean(R.bool.main_eventos)
        mostrarRadio = resources.getBoolean(R.bool.main_radio)
        mostrarCultos = resources.getBoolean(R.bool.main_cultos)
        mostrarLogin = resources.getBoolean(R.bool.show_login_config)

        // These variants shrink the grid to 220dp (see initTipoMenu), so fewer rows are visible
        // before scrolling.
        if (mostrarItensBlurred || mostrarRadio)
            linhasNoRecycler = 2

        // INVISIBLE rather than GONE keeps the space the buttons take, so the header layout does
        // not shift.
        if (!mostrarLogin) {
            btnConta.visibility = View.INVISIBLE
            btnConfig.visibility = View.INVISIBLE
        }


        setLogoAndBackgroundAssets()

        initInfoIgreja()

        // Runs alongside initInfoIgreja. Neither request waits for the other.
        initModuloCarteirinha(Prefs.idIgreja360)

        registerDeviceInstallation()

        checaNotificacaoNova {

            // GONE also removes the badge's space when there is no new notification.
            icNovaNotificacao.visibility = if (it) View.VISIBLE else View.GONE
        }
        icNovaNotificacao.setOnClickListener { startActivity<NotificacoesActivity>() }



    }

    /**
     * Exactly one branch of the chain runs, in priority order: radio, blurred items, events, then
     * the light plan code. The mostrarCultos block below runs on its own. For example, blurred
     * plus mostrarCultos calls buscaCultos twice. This runs before the menu request, so any change
     * to linhasNoRecycler is in place when initScroll reads it.
     */
    internal fun initTipoMenu(info: IgrejaInfo) {

        if (mostrarRadio) {
            menuRadio.visibility = View.VISIBLE

            recyclerMenu.layoutParams =
                recyclerMenu.layoutParams.apply { height = dip(220) }

            btnScrollDown.setPadding(dip(5),dip(5),dip(5),dip(5))
            logo.setPadding(dip(80),0,dip(80),0)

        } else if (mostrarItensBlurred) {
            menuDoacao.visibility = View.VISIBLE
            tituloCultos.visibility = View.VISIBLE
            pagerCultos.visibility = View.VISIBLE

            recyclerMenu.layoutParams =
                recyclerMenu.layoutParams.apply { height = dip(220) }

            btnScrollDown.setPadding(dip(5),dip(5),dip(5),dip(5))
            logo.setPadding(dip(80),0,dip(80),0)

            buscaCultos()
        } else if (mostrarEventos) {
            // The events variant reuses the services title and pager views to show events.
            tituloCultos.visibility = View.VISIBLE
            pagerCultos.visibility = View.VISIBLE


            btnScrollDown.setPadding(dip(5),dip(5),dip(5),dip(5))
            logo.setPadding(dip(80),0,dip(80),0)

            buscaEventos()
        } else if (info.codigoPlano == "PL-LIGHT-2019") {

            // The light plan shows two rows of menu items, so initScroll's threshold becomes 6.
            linhasNoRecycler = 2
            tituloCultos.visibility = View.VISIBLE
            tituloCultos.text = getString(R.string.cultos_main_light)
            pagerCultos.visibility = View.VISIBLE
            recyclerMenu.layoutParams =
                recyclerMenu.layoutParams.apply { height = dip(220) }

            btnScrollDown.setPadding(dip(5),dip(5),dip(5),dip(5))

            buscaCultos(true)
        }

        // Independent of the chain above. It can turn the services pager on in any variant.
        if (mostrarCultos) {
            tituloCultos.visibility = View.VISIBLE
            pagerCultos.visibility = View.VISIBLE

            buscaCultos()
        }
    }

    internal fun initItensMenu(menu:List<ItemMenu>) {
        // The grid always has 3 columns. initScroll's threshold multiplies by the same 3.
        recyclerMenu.layoutManager = SmoothGridLayoutManager(this, 3)
        recyclerMenu.adapter = MenuAdapter(this, menu) {
            menuItemClicked(it)
        }


        initScroll(menu.size)


        btnConta.setOnClickListener {
            // Both Prefs.user and Prefs.usuario must be set to open the account screen. The
            // "eventos" extra is true only if the filtered menu kept INPCAPP_EVENTOS.
            if (Prefs.user != null && Prefs.usuario != null) {
                val eventos = menu.any { it.codigo == "INPCAPP_EVENTOS" }
                startActivity<ContaActivity>(
                    "eventos" to eventos
                )
            } else {
                startActivity<LoginActivity>()
            }
        }

        btnConfig.setOnClickListener {
            startActivity<ConfiguracoesActivity>()
        }
    }

    internal fun initInfoIgreja() {

        // The progress dialog cannot be cancelled. It closes when the info comes back null, or
        // inside the menu callback. If the activity is finishing, that callback returns before
        // touching it.
        val dialog = indeterminateProgressDialog(R.string.main_buscando_info) {setCancelable(false)}
        igrejaViewModel.getIgrejaInfo(Prefs.idIgreja360) { info ->

            if (info == null) {
                dialog.dismiss()
                showDialogConexaoInit()
            } else {
                initTipoMenu(info)

                info("initInfoIngreja")

                // The menu is requested only after the info is known, because filtering its items
                // reads fields of info.
                igrejaViewModel.getMenu(Prefs.idIgreja360) cb@{
                    if (isFinishing)
                        return@cb
                    // View changes are posted to the main thread before anything is dismissed or
                    // inflated.
                    runOnUiThread {
                        info("initInfoIgreja2 " + it)
                        dialog.dismiss()
                        if (it.isNullOrEmpty()) {
                            showDialogConexaoInit()
                        } else {

                            // Filtering rules: inactive items are dropped. The social and Bible
                            // items are dropped when info has no matching link. Donations move to
                            // the separate menuDoacao button in the blurred and light variants.
                            // Radio follows its own rule below. Every other active item is kept.
                            val menu = arrayListOf<ItemMenu>()
                            for (m in it) {
                                var add = true
                                if (m.flagAtivo) {
                                    println("aquiaurl ${m.url}")
                                    when (m.codigo) {
                                        "INPCAPP_INSTAGRAM" -> {
                                            if (info.instagram == null) {
                                                add = false
                                            }
                                        }
                                        "INPCAPP_FACEBOOK" -> {
                                            if (info.facebook == null) {
                                                add = false
                                            }
                                        }
                                        "INPCAPP_BIBLIA" -> {
                                            if (info.urlBibliaExterna == null) {
                                                add = false
                                            }
                                        }
                                        "INPCAPP_DOACOES" -> {
                                            // In the blurred variant, initTipoMenu has already
                                            // made menuDoacao visible, so only the click is wired
                                            // here. The light plan also shows the button and sets
                                            // its title from localeTitle.
                                            if (mostrarItensBlurred) {
                                                findViewById<View>(R.id.menuDoacao).setOnClickListener { menuItemClicked(m) }
                                            } else if (info.codigoPlano == "PL-LIGHT-2019") {
                                                menuDoacao.visibility = View.VISIBLE

                                                menuDoacao.findViewById<TextView>(R.id.tituloDoacoes).text = localeTitle(m)
                                                menuDoacao.setOnClickListener { menuItemClicked(m) }
                                            }
                                            if (mostrarItensBlurred || info.codigoPlano == "PL-LIGHT-2019") {
                                                add = false
                                            }
                                        }
                                        "INPCAPP_RADIO" -> {
                                            // Com a rádio na tela principal o item não entra no menu
                                            add = false
                                            // The URL from the string resource takes precedence
                                            // over the item's own url. If both are empty, the item
                                            // is neither played nor listed. With mostrarRadio
                                            // false and a non-empty URL, the item stays in the
                                            // grid instead.
                                            var url = getString(R.string.url_radio)
                                            if (url.isEmpty()) {
                                                url = m.url ?: ""
                                            }
                                            if (url.isNotEmpty()) {

                                                if (mostrarRadio) {
                                                    initRadio(url)
                                                } else {
                                                    add = true
                                                }
                                            }
                                        }
                                        else -> add = true
                                    }
                                } else {
                                    add = false
                                }
                                if (add) {
                                    menu.add(m)
                                }

                            }

                            // Runs once per successful load. A retry through showDialogConexaoInit
                            // rebuilds the grid from scratch.
                            initItensMenu(menu)
                        }
                    }
                }


            }
        }
    }

    //Módulo de carteirinha de membro
    private fun initModuloCarteirinha(igrejaId: Int) {
        // Sets Prefs.carteirinhaMembro to true only when a module with code MOD_CARTEIRINHA comes
        // back. Nothing here sets it to false, so an earlier true survives a null or empty
        // response.
        igrejaViewModel.getModulos(igrejaId) {
            val modulos = it
            if(modulos != null){
                for(modulo in modulos){
                    if(modulo.codigo == "MOD_CARTEIRINHA"){
                        Prefs.carteirinhaMembro = true
                    }
                }
            }
        }
    }

    internal fun showDialogConexaoInit() {
        // Skipped while finishing, so no alert is attached to a closing window. Retry re-runs the
        // whole two-step load, and cancel closes the screen.
        if (!isFinishing) {
            alert(R.string.main_conexao_info) {
                positiveButton(R.string.main_info_btn_tentar) { initInfoIgreja() }
                negativeButton(R.string.main_info_btn_cancelar) { finish() }
            }.show()
        }
    }

    private fun initScroll(quantItens:Int) {
        // Example: with 3 rows and 10 items, 10 > 9, so the listener and the arrow are set up.
        // With 9 items the arrow is hidden and no listener is added.
        if (quantItens <= linhasNoRecycler * 3) {
            btnScrollDown.visibility = View.INVISIBLE
        } else {
            recyclerMenu.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) false means the end of the list is reached, so the
                    // arrow turns up. The setaCima checks start the rotation animation only when
                    // the direction actually changes.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (!setaCima)
                            rotateSeta(true)
                    } else {
                        if (setaCima)
                            rotateSeta(false)
                    }
                }
            })

            btnScrollDown.setOnClickListener {
                // The arrow jumps to the top when it points up and to the last item otherwise. It
                // rotates at once, without waiting for the scroll to end.
                if (setaCima) {
                    recyclerMenu.smoothScrollToPosition(0)
                    rotateSeta(false)
                } else {
                    recyclerMenu.smoothScrollToPosition(quantItens-1)
                    rotateSeta(true)
                }
            }
        }

    }

    private fun rotateSeta(cima: Boolean) {
        // 180° means up and 0° means down. setaCima changes right away, while the animation is
        // still running.
        btnScrollDown.animate().rotation(if (cima) 180f else 0f).start()
        setaCima = cima
    }

    /**
     * Both modes show the spinner, then hide the title and pager when the result is null or has no
     * usable entries. The default mode reads the cultos of getAoVivo's result. Light mode uses
     * getCultos and a smaller item layout.
     */
    private fun buscaCultos(light: Boolean = false) {

        progressCultos.visibility = View.VISIBLE

        if (!light) {

            cultosViewModel.getAoVivo { vivo ->
                progressCultos.visibility = View.GONE
                val cultos = vivo?.cultos ?: listOf()


                val separados = separaCultosDiasSemana(cultos)

                info("cultos ${vivo?.cultos?.size} / separados ${separados.size}")

                if (separados.isNotEmpty()) {
                    pagerCultos.adapter = CultosMainPagerAdapter(this, R.layout.item_culto_main, separados)
                } else {
                    tituloCultos.visibility = View.GONE
                    pagerCultos.visibility = View.GONE
                }
            }

        } else {
            cultosViewModel.getCultos {

                progressCultos.visibility = View.GONE

                val separados = separaCultosDiasSemana(it ?: listOf())

                if (separados.isNotEmpty()) {
                    pagerCultos.adapter = CultosMainPagerAdapter(this, R.layout.item_culto_main_light, separados)
                } else {
                    tituloCultos.visibility = View.GONE
                    pagerCultos.visibility = View.GONE
                }
            }
        }
    }

    private fun buscaEventos() {

        progressCultos.visibility = View.VISIBLE

        // A null or empty list hides the pager. On a click, the event id goes into Prefs.onCLickID
        // before EventoActivity starts, because the activity is started with no extras.
        eventoViewModel.getEventos(null,null) {
            progressCultos.visibility = View.GONE

            if (it.isNullOrEmpty()) {
                tituloCultos.visibility = View.GONE
                pagerCultos.visibility = View.GONE
            } else {
                pagerCultos.adapter = EventosMainPagerAdapter(this, it) {
                    Prefs.onCLickID = it.id

                    startActivity<EventoActivity>()
                }
            }
        }
    }


    private fun posicaoDoDiaSemana(diaSemana:Int) : Int {
        // Turns a weekday into the number of days from today, wrapping forward. Example: today is
        // Wednesday (hoje = 3); diaSemana 1 gives -2 + 7 = 5, and diaSemana 3 gives 0. diaSemana
        // must use the same 0..6 scale, or the result falls outside separaCultosDiasSemana's seven
        // buckets.
        val hoje = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1 //de 0 (domingo) a 6 (sabado)
        val pos = diaSemana - hoje

        return if (pos < 0) {
            7 + pos
        } else {
            pos
        }
    }

    /**
     * Orders the list shown in the pager. Non-recurring services come first, in input order. Each
     * recurring service then yields one copy per recurrence, with recorrenciaShow set and grouped
     * by days from today. Example: with today = 3 and recurrences on days 0 and 3, the day-3 copy
     * goes to bucket 0 and the day-0 copy to bucket 4, so today's copy is listed first.
     */
    private fun separaCultosDiasSemana (cultos:List<Culto>) : List<Culto> {

        val recorren = MutableList<MutableList<Culto>>(7) {ArrayList<Culto>()}

        val naorecorren = arrayListOf<Culto>()

        for (c in cultos) {
            // A service flagged as recurring but with no recurrences is treated as non-recurring,
            // so it is still shown.
            if (!c.flagRecorrente || c.recorrencias.isNullOrEmpty()) {

                naorecorren.add(c)
            } else {
                for (r in c.recorrencias!!) {
                    val copia = c.copy()
                    copia.recorrenciaShow = r
                    val pos = posicaoDoDiaSemana(r.diaSemana)

                    recorren[pos].add(copia)
                }
            }
        }

        val cultosAll = arrayListOf<Culto>()

        cultosAll.addAll(naorecorren)

        for (list in recorren) {
            cultosAll.addAll(list)
        }



        return cultosAll
    }


    private fun checkUsuario() {
        // The user is refreshed only when both stored values are present, which is the same check
        // the account button uses.
        if (Prefs.usuario != null && Prefs.user != null) {

            usuarioViewModel.getUsuario()
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with releasePlayer in onStop. Each start sets the video source again, because
        // stopPlayback drops it.
        startBackGroundVideo()

    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen. setLogoAndBackgroundAssets repeats here so that
        // files written after onCreate appear. checkStatusRadio syncs the radio buttons with the
        // player.
        checkUsuario()

        sendPrimePush()

        setLogoAndBackgroundAssets()

        carregaNotificacoes()

        checkStatusRadio()

        // On versions below N, the video view is paused each time the screen resumes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            video.pause()

    }


    override fun onStop() {
        super.onStop()
        releasePlayer()
    }

    override fun onDestroy() {
        // Action 3 is sent only if a binder was obtained, and before the connection is unbound.
        if (serviceBinder != null) {
            val serviceIntent = Intent(this, StreamingService::class.java)
            serviceIntent.putExtra("Action", 3)
            startService(serviceIntent)
        }
        conexaoRadio?.let { unbindService(it) }
        super.onDestroy()
    }

    //region Radio

    internal fun initRadio(url: String) {
        info("initRadio")

        // Once connected, the buttons are wired first, even if the binder has another type. Then
        // the binder and its player are stored, and typeStreaming is tagged for this screen.
        val conexao = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {



                initBtnsRadio(url)

                if (service is StreamingService.VideoServiceBinder) {
                    serviceBinder = service
                    serviceBinder?.typeStreaming = "RadioMainActivity"
                    exoPlayer = serviceBinder?.exoPlayerInstance
                }


            }

            override fun onServiceDisconnected(name: ComponentName?) {}
        }

        val serviceIntent = Intent(this, StreamingService::class.java)
        serviceIntent.putExtra("VideoUrl", url)

        // BIND_AUTO_CREATE creates the service if it is not running. The URL goes in the bind
        // intent as well as in the play intent.
        bindService(serviceIntent, conexao, Context.BIND_AUTO_CREATE)
        // A reload binds again: the earlier connection is released, this one in onDestroy.
        conexaoRadio?.let { unbindService(it) }
        conexaoRadio = conexao
    }

    private fun initBtnsRadio(url: String) {
        // Play sends Action 0 with the URL, and pause sends Action 1 without it. The buttons swap
        // right away without checking the player. checkStatusRadio corrects them on the next
        // resume.
        btnPlayRadio.setOnClickListener {
            val serviceIntent = Intent(this, StreamingService::class.java)
            serviceIntent.putExtra("Action", 0)
            serviceIntent.putExtra("VideoUrl", url)

            startService(serviceIntent)
            btnPlayRadio.visibility = View.INVISIBLE
            btnPauseRadio.visibility = View.VISIBLE
        }

        btnPauseRadio.setOnClickListener {
            val serviceIntent = Intent(this, StreamingService::class.java)
            serviceIntent.putExtra("Action", 1)

            startService(serviceIntent)
            btnPauseRadio.visibility = View.INVISIBLE
            btnPlayRadio.visibility = View.VISIBLE
        }

    }

    private fun checkStatusRadio() {
        // Before the service connects, the binder is null, so the play button is shown. If reading
        // the player throws, the error is logged and the buttons stay as they are.
        exoPlayer = serviceBinder?.exoPlayerInstance
        serviceBinder?.typeStreaming = "RadioMainActivity"

        info("check status radio $exoPlayer")
        try {
            if (exoPlayer != null && exoPlayer!!.playWhenReady) {
                btnPauseRadio.visibility = View.VISIBLE
                btnPlayRadio.visibility = View.INVISIBLE
            } else {
                btnPauseRadio.visibility = View.INVISIBLE
                btnPlayRadio.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            info("error check status radio")
            e.printStackTrace()
        }

    }

    //endregion

    private fun setLogoAndBackgroundAssets() {
        // Each image is loaded only if its file exists in this church's assets folder. Otherwise
        // the layout's default image stays.
        val logoIgrejaFile = FilesUtil().retriveFileFromDirectory(this, "assets/" + Prefs.idIgreja360, "iconLogoMarcaMenu.png")

        if(logoIgrejaFile.exists()){
            Glide.with(this)
                .load(Uri.fromFile(logoIgrejaFile))
                .into(logo)
        }

        val imageFundoFile = FilesUtil().retriveFileFromDirectory(this, "assets/" + Prefs.idIgreja360, "imagemFundoMenu.jpg")

        if (imageFundoFile.exists()){
            Glide.with(this)
                .load(Uri.fromFile(imageFundoFile))
                .into(background)
        }
    }

    //region Video
    //Set video listeners and video
    private fun startBackGroundVideo() {

        // With the Prefs flag off, the view is removed from layout and no source is set.
        if (!Prefs.igrejaMostrarVideoFundo) {
            video.visibility = View.GONE
            return
        }

        val videoDownloadPath = getVideoFilePath()

        val videoFileDownload = File(videoDownloadPath)

        // A video already stored at getVideoFilePath is used first. If there is none, the bundled
        // raw video plays.
        if(videoFileDownload.exists()){
            video.setVideoPath(videoFileDownload.path)
        } else {
            video.setVideoURI(getUriFromRawFile(this))
        }

        //Listeners
        video.setOnPreparedListener {
            // Looping is set on the prepared MediaPlayer, so the clip repeats until onStop.
            it.isLooping = true
            video.start()

        }

        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog.
        video.setOnErrorListener {
            mp, what, extra ->
            releasePlayer()
            true
        }

    }

    private fun releasePlayer() {
        // Stops playback and drops the source. startBackGroundVideo sets it again on the next
        // onStart.
        video.stopPlayback()
    }
    //URI from raw video
    private fun getUriFromRawFile(context: Context): Uri {
        // Builds an android.resource URI from the package name and the raw resource's integer id.
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(context.packageName)
            .path(R.raw.main_video.toString())
            .build()
    }

    private fun getVideoFilePath(): String{

        val filePath: String = filesDir.path
        // Example: id 42 gives <filesDir>/assets/42/videoFundoMenu.mp4. Only the existence check
        // in startBackGroundVideo decides whether this file is used.
        return "$filePath/assets/${Prefs.idIgreja360}/videoFundoMenu.mp4"
    }
    //endregion

}
