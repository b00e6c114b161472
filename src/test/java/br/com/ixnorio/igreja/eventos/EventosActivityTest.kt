package br.com.ixnorio.igreja.eventos

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.gson.JsonArray
import kotlinx.android.synthetic.main.activity_eventos.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventosActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
    }

    private fun abrir() = Robo.abrir(EventosActivity::class.java, Intent(Robo.contexto, EventosActivity::class.java).putExtra("titulo", "Eventos")).get()

    @Test
    fun mostraAPrimeiraPaginaEAProximaAoRolarAteOFim() {
        val tela = abrir()
        val lista = { tela.findViewById<RecyclerView>(R.id.recyclerEventos) }
        // The first page holds ten events.
        assertTrue(Robo.esperar { lista()?.adapter?.itemCount == 10 })
        assertTrue("Noite de Oração" in Robo.textos(tela))
        // Reaching the last row, position 9, loads the next page, which adds one event.
        Robo.rolarAte(lista(), 9)
        assertTrue(Robo.esperar { lista().adapter?.itemCount == 11 })
        lista().scrollToPosition(10)
        Robo.esperar(1000) { false }
        // Reaching the end again adds nothing: the count stays at 11 and only two requests were
        // made.
        assertEquals(11, lista().adapter?.itemCount)
        assertTrue(ServidorStandIn.recebidos.count { it.contains("/eventos") } == 2)

        lista().scrollToPosition(0)
        Robo.esperar(300) { false }
        lista().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val evento = shadowOf(tela).nextStartedActivity
        assertEquals(EventoActivity::class.java.name, evento.component!!.className)
        // Tapping a row stores its event id in Prefs before the event screen opens; row 0 has id
        // 5.
        assertEquals(5, Prefs.onCLickID)
    }

    @Test
    fun semEventosMostraAMensagem() {
        // An empty list from the server shows the message instead of rows.
        ServidorStandIn.dados.add("eventos", JsonArray())
        val tela = abrir()
        assertTrue(Robo.esperar { tela.msgFail.visibility == View.VISIBLE })
        assertEquals(tela.getString(R.string.eventos_empty), tela.msgFail.text.toString())
    }
}
