package br.com.ixnorio.igreja.notificacao

import android.app.Activity
import android.view.View
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.registro
import br.com.ixnorio.igreja.cultos.AoVivoActivity
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.eventos.EventoActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.noticias.NoticiaActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.videos.VideoExternoActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NotificacoesActivityTest {

    @Before
    fun mariaNaIgrejaCentral() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
        Robo.logarMaria()
    }

    @Test
    fun oSinalDeNotificacaoNovaNoMenuAbreACaixa() {
        val controle = Robo.abrir(MainScrollActivity::class.java)
        val menu = controle.get()
        // The first load stores the inbox as seen: no badge. (The menu's list, not only the table,
        // must hold it before the next load compares against it.)
        assertTrue(Robo.esperar { contar("") == 7 && menu.igrejaViewModel.notificacoes.value?.count { it.visto } == 7 })
        val sinal = menu.findViewById<View>(R.id.icNovaNotificacao)
        assertEquals(View.GONE, sinal.visibility)

        notificacao(20, "agora", "Ensaio do coral", null, null)
        controle.pause().resume()
        assertTrue(Robo.esperar { sinal.visibility == View.VISIBLE })
        // Only the new one is unread: the stored ones keep their visto.
        assertEquals(1, contar("WHERE visto = 0"))
        sinal.performClick()
        val controleCaixa = Robo.proximaTela(menu)
        val caixa = controleCaixa.get()
        assertEquals(NotificacoesActivity::class.java, caixa.javaClass)
        assertTrue(Robo.esperar { Robo.textos(caixa).contains("Ensaio do coral") })

        // Leaving the inbox marks all as seen; the server's copies, loaded again, keep the badge off.
        controleCaixa.pause().stop().destroy()
        assertTrue(Robo.esperar { sinal.visibility == View.GONE })
        registro("notificacoes", 20).addProperty("titulo", "Ensaio do coral às 19h")
        controle.pause().resume()
        assertTrue(Robo.esperar { menu.igrejaViewModel.notificacoes.value?.any { it.titulo == "Ensaio do coral às 19h" } == true })
        assertEquals(View.GONE, sinal.visibility)
    }

    @Test
    fun aCaixaMostraDezERolandoAProximaPaginaESairMarcaTodasComoVistas() {
        (11..15).forEach { notificacao(it, "agora-${it}d", "Aviso $it", null, null) }
        banco("INSERT INTO notificacoes (id, visto, show) VALUES (1, 0, 1), (2, 0, 1)")
        val controle = Robo.abrir(NotificacoesActivity::class.java)
        val caixa = controle.get()
        val lista = caixa.findViewById<RecyclerView>(R.id.recyclerNotificacoes)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 10 })
        assertEquals(listOf("Notificações", "Estamos ao vivo!", "O Culto de Celebração começou. Assista agora.",
            caixa.getString(R.string.utils_tempo_horas, 1L)), Robo.textos(caixa).take(4))
        assertEquals(View.GONE, caixa.findViewById<View>(R.id.progress).visibility)

        Robo.rolarAte(lista, 9)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 12 })
        lista.scrollToPosition(11)
        assertTrue(Robo.esperar { Robo.textos(lista).contains("Aviso 15") })
        assertEquals(listOf("GET /admin.igreja.example/api/v1/igreja/1/notificacoes"), ServidorStandIn.recebidos.distinct())
        assertEquals(2, ServidorStandIn.recebidos.size)

        controle.pause().stop().destroy()
        assertTrue(Robo.esperar { contar("WHERE visto = 0") == 0 })
    }

    @Test
    fun tocarAbreANoticiaOEventoOCultoAoVivoOuAMensagemECultoQueNaoExisteAvisa() {
        notificacao(30, "agora-9d", "Culto cancelado", "culto", 99)
        Prefs.infoIgreja = Gson().fromJson("""{"id":1,"urlStreaming":"https://aovivo.igreja.example/igreja-central"}""",
            br.com.ixnorio.igreja.igreja.IgrejaInfo::class.java)
        val caixa = Robo.abrir(NotificacoesActivity::class.java).get()
        val lista = caixa.findViewById<RecyclerView>(R.id.recyclerNotificacoes)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 8 })

        assertEquals(VideoExternoActivity::class.java, tocar(caixa, lista, 0))
        assertEquals(NoticiaActivity::class.java, tocar(caixa, lista, 1))
        assertEquals(2, Prefs.onCLickID)
        assertEquals(EventoActivity::class.java, tocar(caixa, lista, 2))
        assertEquals(1, Prefs.onCLickID)

        tocar(caixa, lista, 3, abre = false)
        val dialogo = ShadowDialog.getLatestDialog()
        assertTrue(dialogo.isShowing)
        val textos = Robo.textos(dialogo.window!!.decorView)
        assertEquals("Horário de verão", textos.first())
        assertTrue(textos.contains("A partir de domingo o culto da noite começa às 19h."))
        dialogo.findViewById<ImageButton>(R.id.btnClose).performClick()
        assertFalse(dialogo.isShowing)

        tocar(caixa, lista, 7, abre = false)
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == caixa.getString(R.string.culto_erro) })
        assertEquals(null, shadowOf(caixa).nextStartedActivity)

        // Without a streaming address of its own, the church's live service opens the built-in live screen.
        Prefs.infoIgreja = null
        assertEquals(AoVivoActivity::class.java, tocar(caixa, lista, 0))
    }

    /** Taps row [posicao] and returns the screen it started (waiting for the service lookup of a culto). */
    private fun tocar(caixa: Activity, lista: RecyclerView, posicao: Int, abre: Boolean = true): Class<*>? {
        lista.scrollToPosition(posicao)
        Robo.esperar(1000) { lista.findViewHolderForAdapterPosition(posicao) != null }
        lista.findViewHolderForAdapterPosition(posicao)!!.itemView.performClick()
        if (!abre) return null
        var intent: android.content.Intent? = null
        check(Robo.esperar { intent = shadowOf(caixa).nextStartedActivity; intent != null })
        return Class.forName(intent!!.component!!.className)
    }

    /** A notification of church 1 in the stand-in's state. */
    private fun notificacao(id: Int, data: String, titulo: String, entidade: String?, idEntidade: Int?) {
        ServidorStandIn.colecao("notificacoes").add(JsonObject().apply {
            addProperty("id", id); addProperty("igreja", 1); addProperty("dataCadastro", data)
            addProperty("topico", "igreja_1_all"); addProperty("titulo", titulo); addProperty("corpo", "Texto de $titulo")
            addProperty("entidadeRelacionada", entidade); addProperty("idEntidadeRelacionada", idEntidade)
        })
    }

    private fun banco(sql: String) = LocalDB.igrejaDatabase.openHelper.writableDatabase.execSQL(sql)

    private fun contar(onde: String): Int =
        LocalDB.igrejaDatabase.openHelper.readableDatabase.query("SELECT COUNT(*) FROM notificacoes $onde").use { it.moveToFirst(); it.getInt(0) }
}
