package br.com.ixnorio.igreja.main

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.notificacao.Notificacao
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class MainScrollActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
    }

    private fun abrir(): MainScrollActivity {
        val tela = Robo.abrir(MainScrollActivity::class.java).get()
        assertTrue(Robo.esperar { grade(tela).adapter != null && grade(tela).childCount > 0 })
        while (shadowOf(tela).nextStartedActivity != null) { }
        return tela
    }

    private fun grade(tela: MainScrollActivity) = tela.findViewById<RecyclerView>(R.id.recyclerMenu)

    /** What [tela] started last: the screen (or action and address) and its extras. */
    private fun aberta(tela: MainScrollActivity): String {
        val i = shadowOf(tela).nextStartedActivity ?: return "nada"
        val alvo = i.component?.className?.substringAfterLast('.') ?: "${i.action?.substringAfterLast('.')} ${i.dataString}"
        return alvo + (i.extras?.let { e -> e.keySet().sorted().joinToString("") { " $it=${e.get(it)}" } } ?: "")
    }

    private fun item(codigo: String, url: String? = null, webView: Boolean? = false, login: Boolean? = false) =
        ItemMenu(0, codigo, url, "Item", null, null, 0, null, true, webView, login)

    @Test
    fun menuDaIgrejaEmTresColunasAbreCadaTelaComSeusExtras() {
        Robo.logarMaria()
        val tela = abrir()
        val menu = (grade(tela).adapter as MenuAdapter).itens
        assertEquals(3, (grade(tela).layoutManager as GridLayoutManager).spanCount)
        assertEquals("Events", Robo.textos(grade(tela)).first())
        assertTrue(Robo.esperar { grade(tela).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.iconeMenu).drawable != null })

        grade(tela).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("EventosActivity titulo=Events", aberta(tela))

        val abertas = menu.map { tela.menuItemClicked(it); "${it.codigo}: ${aberta(tela)}" }
        assertEquals(listOf(
            "INPCAPP_EVENTOS: EventosActivity titulo=Events",
            "INPCAPP_CULTO_AO_VIVO: AoVivoActivity titulo=Live",
            "INPCAPP_CULTO: CultosActivity titulo=Services",
            "INPCAPP_NOTICIAS: NoticiasActivity titulo=News",
            "INPCAPP_ORACOES: OracoesActivity titulo=Prayers",
            "INPCAPP_CELULA: CelulasActivity",
            "INPCAPP_LOUVOR: LouvoresActivity titulo=Worship",
            "INPCAPP_VIDEOS: VideosActivity titulo=Videos",
            "INPCAPP_PODCAST: PodcastActivity titulo=Podcast",
            "INPCAPP_IGREJA: SobreIgrejaActivity titulo=Our church",
            "INPCAPP_MINISTERIOS: MinisteriosActivity titulo=Ministries",
            "INPCAPP_PLANO_ORACAO: PlanoOracaoActivity titulo=Prayer plan",
            "INPCAPP_EBD: EDBListaActivity titulo=Sunday school",
            "INPCAPP_DEVOCIONAL: DevocionaisActivity titulo=Devotional",
            "INPCAPP_BIBLIA: WebViewActivity title=Bible url=https://biblia.igreja.example/",
            "INPCAPP_DOACOES: WebViewActivity title=Doações url=https://doacoes.igreja.example/igreja-central",
            "MARANATA_IGREJAS: LocaisIgrejasActivity",
            "INPCAPP_INSTAGRAM: VIEW https://instagram.example/igrejacentral",
            "INPCAPP_VELA: VelaActivity"
        ), abertas)

        // Codes the seed menu lacks (the inactive radio item is left out of the grid).
        val outros = listOf(
            item("INPCAPP_RADIO", "https://radio.example/r.mp3"), item("INPCAPP_WEB_BOT", "https://bot.example/"),
            item("INPCAPP_FACEBOOK"), item("INPCAPP_PODCAST_ANCHOR_canal-1"), item("MARANATA_RADIO"),
            item("OUTRO", "https://site.example/a", webView = true, login = true), item("OUTRO", "https://site.example/b", webView = null, login = null)
        ).map { tela.menuItemClicked(it); aberta(tela).substringBefore("?id=") }
        assertEquals(listOf(
            "RadioActivity titulo=Item url=https://radio.example/r.mp3",
            "WebViewBotActivity url=https://bot.example/",
            "VIEW https://facebook.example/igrejacentral",
            "PodcastActivity anchor=canal-1 titulo=Item",
            "VIEW https://play.google.com/store/apps/details",
            "WebViewActivity title=Item url=https://site.example/a?user=1&token=token-maria",
            "VIEW https://site.example/b"
        ), outros)

        tela.findViewById<View>(R.id.btnConta).performClick()
        assertEquals("ContaActivity eventos=true", aberta(tela))
        tela.findViewById<View>(R.id.btnConfig).performClick()
        assertEquals("ConfiguracoesActivity", aberta(tela))
    }

    @Test
    fun semLoginPedeLoginEOSelinhoSegueANotificacaoNaoVista() {
        val dao = LocalDB.igrejaDatabase.notificacoesDao()
        thread { dao.insertAllNotificacoes(listOf(Notificacao(1, java.util.Date(), "noticias", "Aviso", "Culto às 19h", null, null, null))) }.join()
        val tela = abrir()
        val selo = tela.findViewById<View>(R.id.icNovaNotificacao)
        assertTrue(Robo.esperar { selo.visibility == View.VISIBLE })

        tela.menuItemClicked((grade(tela).adapter as MenuAdapter).itens.first { it.codigo == "INPCAPP_ORACOES" })
        val aviso = ShadowDialog.getLatestDialog()
        assertTrue(tela.getString(R.string.main_msg_login) in Robo.textos(aviso.window!!.decorView))
        assertEquals("nada", aberta(tela))
        aviso.findViewById<Button>(R.id.alert_yes_button).performClick()
        assertEquals("LoginActivity", aberta(tela))

        tela.findViewById<View>(R.id.btnConta).performClick()
        assertEquals(LoginActivity::class.java.simpleName, aberta(tela))

        thread { dao.setTodasNotificacoesVisualizadas(true) }.join()
        assertTrue(Robo.esperar { selo.visibility == View.GONE })
    }

    @Test
    fun igrejaQueNaoCarregaMostraTentarDeNovo() {
        Prefs.idIgreja360 = 99
        val tela = Robo.abrir(MainScrollActivity::class.java).get()
        var alerta: Dialog? = null
        assertTrue(Robo.esperar {
            alerta = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && tela.getString(R.string.main_conexao_info) in Robo.textos(it.window!!.decorView) }
            alerta != null
        })
        Prefs.idIgreja360 = 1
        (alerta as android.app.AlertDialog).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(Robo.esperar { "Prayers" in Robo.textos(tela) })
    }
}
