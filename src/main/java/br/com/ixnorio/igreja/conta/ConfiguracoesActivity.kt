/*
 * Builds a settings screen: onCreate fills the toolbar, the three notification switches from
 * Prefs, the buttons that open other screens or links, the share button and the version text.
 * Toggling a switch saves the choice in Prefs at once. Then, only when Firebase has a token, it
 * subscribes or unsubscribes one push topic through igrejaViewModel, whose callback records a
 * matching primePushTopico flag. The church block depends on Prefs.isIgreja360 and is filled again
 * on every onResume.
 */
package br.com.ixnorio.igreja.conta

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import br.com.ixnorio.igreja.BuildConfig
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasActivity
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.getSubscribeTopicName
import br.com.ixnorio.igreja.utils.initDarkToolbar

import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.android.synthetic.main.activity_configuracoes.*

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.browse
import org.jetbrains.anko.share
import org.jetbrains.anko.startActivity

class ConfiguracoesActivity : BaseActivity(), AnkoLogger {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuracoes)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        initDarkToolbar(
            toolbar,
            getString(R.string.conta_configuracoes)
        )

        initDadosDesenvolvimento()
        initPrefs()

        fillIgreja360Options()

        btnSobreInpeace.setOnClickListener {
            startActivity<SobreActivity>()
        }

        btnPrivacidade.setOnClickListener {
            browse(getString(R.string.conta_configuracoes_url_termos_privacidade))
        }

        btnTermos.setOnClickListener {
            browse(getString(R.string.conta_configuracoes_url_termos_servico))
        }

        trocarIgreja.setOnClickListener {
            startActivity<ListaIgrejasActivity>()
        }

        // The share button stays only when both store URLs are non-empty; a null infoIgreja makes
        // both null, so the button is hidden.
        if (Prefs.infoIgreja?.urlAppleStore.isNullOrEmpty() || Prefs.infoIgreja?.urlGooglePlay.isNullOrEmpty()) {
            btnShare.visibility = View.GONE
        } else {
            btnShare.setOnClickListener {
                share(
                    getString(
                        R.string.compartilhar_app,
                        Prefs.infoIgreja?.nome,
                        Prefs.infoIgreja?.urlGooglePlay,
                        Prefs.infoIgreja?.urlAppleStore
                    )
                )
            }
        }

        // Shows the build's version name from BuildConfig through a formatted string.
        versao.text = getString(R.string.conta_configuracoes_versao, BuildConfig.VERSION_NAME)
    }


    override fun onResume() {
        super.onResume()
        // Re-reads Prefs each time the screen returns to the foreground, so a church name stored
        // while it was hidden is shown.
        fillIgreja360Options()
    }

    private fun fillIgreja360Options() {
        // It only makes the holder visible; when isIgreja360 is false, the layout's own visibility
        // is left as it is.
        if (Prefs.isIgreja360) {
            textNomeIgreja.text = Prefs.infoIgreja?.nome
            igreja_360_holder.visibility = View.VISIBLE
        }
    }

    private fun initDadosDesenvolvimento() {
        // The development section is hidden unless the boolean resource
        // mostrar_dados_desenvolvimento is true.
        if (!resources.getBoolean(R.bool.mostrar_dados_desenvolvimento)) {
            dadosDesenvolvimento.visibility = View.GONE
        }
    }

    private fun initPrefs() {

        // Switches are set from Prefs before their listeners are attached, so restoring the saved
        // state here fires no listener and sends no subscribe or unsubscribe request.
        switchAoVivo.isChecked = Prefs.notificacaoAoVivo
        switchEventos.isChecked = Prefs.notificacaoEventos
        switchNoticias.isChecked = Prefs.notificacaoNoticias

        // Prefs is updated before the token check, so with no Firebase token the saved choice
        // still changes while the topic subscription and primePushTopicoVideos stay untouched.
        switchAoVivo.setOnCheckedChangeListener { _, isChecked ->
            Prefs.notificacaoAoVivo = isChecked
            when (val token = FirebaseInstanceId.getInstance().token) {
                null -> {
                    // Nada a fazer.
                }
                else -> {
                    when (isChecked) {
                        // The "cultos" topic is paired with primePushTopicoVideos, and that flag
                        // is set only inside the callback passed to the view model.
                        true -> igrejaViewModel.subscribeTopicPush(
                            token,
                            getSubscribeTopicName("cultos")
                        ) { Prefs.primePushTopicoVideos = true }
                        false -> igrejaViewModel.unsubscribeTopicPush(
                            token,
                            getSubscribeTopicName("cultos")
                        ) { Prefs.primePushTopicoVideos = false }
                    }
                }
            }
        }

        // Same pattern as the live switch, with topic "eventos" and flag primePushTopicoEventos.
        switchEventos.setOnCheckedChangeListener { _, isChecked ->
            Prefs.notificacaoEventos = isChecked
            when (val token = FirebaseInstanceId.getInstance().token) {
                null -> {
                    // Nada a fazer.
                }
                else -> when (isChecked) {
                    true -> igrejaViewModel.subscribeTopicPush(
                        token,
                        getSubscribeTopicName("eventos")
                    ) { Prefs.primePushTopicoEventos = true }
                    false -> igrejaViewModel.unsubscribeTopicPush(
                        token,
                        getSubscribeTopicName("eventos")
                    ) { Prefs.primePushTopicoEventos = false }
                }
            }
        }

        // Same pattern again for topic "noticias" and flag primePushTopicoNoticias; each topic
        // name goes through getSubscribeTopicName before use.
        switchNoticias.setOnCheckedChangeListener { _, isChecked ->
            Prefs.notificacaoNoticias = isChecked
            when (val token = FirebaseInstanceId.getInstance().token) {
                null -> {
                    // Nada a fazer.
                }
                else -> when (isChecked) {
                    true -> igrejaViewModel.subscribeTopicPush(
                        token,
                        getSubscribeTopicName("noticias")
                    ) { Prefs.primePushTopicoNoticias = true }
                    false -> igrejaViewModel.unsubscribeTopicPush(
                        token,
                        getSubscribeTopicName("noticias")
                    ) { Prefs.primePushTopicoNoticias = false }
                }
            }
        }
    }
}
