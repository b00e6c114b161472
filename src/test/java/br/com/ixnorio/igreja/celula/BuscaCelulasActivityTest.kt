package br.com.ixnorio.igreja.celula

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BuscaCelulasActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Robo.logarMaria()
    }

    /**
     * The cast assumes every item in the results list is a cell row.
     */
    private fun nomes(lista: RecyclerView) = (lista.adapter as CelulasAdapter).celulas
        .map { (it as CelulasItemRecycler.CelulaRecycler).celula.nome }

    @Test
    fun buscaAoDigitarReiniciaComOTextoMaisNovoLimpaECancela() {
        val busca = Robo.abrir(BuscaCelulasActivity::class.java).get()
        val lista = busca.findViewById<RecyclerView>(R.id.recyclerResultados)
        // With an empty query, all three cells of church 1 are listed.
        assertTrue(Robo.esperar { nomes(lista).size == 3 })

        val campo = busca.findViewById<SearchView>(R.id.busca)
        // The second query replaces the first before it answers. Only results for the newest text
        // may be shown.
        campo.setQuery("vida", false)
        campo.setQuery("jovens", false)
        assertTrue(Robo.esperar { nomes(lista) == listOf("Célula Jovens em Cristo") })
        // Waits a second so a late answer for "vida" would have time to replace the list. It must
        // not.
        Robo.esperar(1000) { false }
        assertEquals(listOf("Célula Jovens em Cristo"), nomes(lista))
        assertTrue("Célula Jovens em Cristo" in Robo.textos(lista))

        lista.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detalhe = shadowOf(busca).nextStartedActivity
        assertEquals(DetalheCelulaActivity::class.java.name, detalhe.component!!.className)
        // The only result, Jovens em Cristo, is cell 3.
        assertEquals(3, detalhe.getIntExtra("idCelula", 0))

        // Clearing the query brings back the full list.
        campo.setQuery("", false)
        assertTrue(Robo.esperar { nomes(lista).size == 3 })

        busca.findViewById<Button>(R.id.btnCancelar).performClick()
        assertTrue(busca.isFinishing)
    }

    @Test
    fun buscaSemResultadoMostraAMensagem() {
        val busca = Robo.abrir(BuscaCelulasActivity::class.java).get()
        val lista = busca.findViewById<RecyclerView>(R.id.recyclerResultados)
        assertTrue(Robo.esperar { nomes(lista).size == 3 })
        // With no match the list is empty and the message shown is the same one used for a load
        // failure.
        busca.findViewById<SearchView>(R.id.busca).setQuery("xyz", false)
        val msg = busca.findViewById<TextView>(R.id.msgFail)
        assertTrue(Robo.esperar { msg.visibility == View.VISIBLE })
        assertEquals(0, nomes(lista).size)
        assertEquals("Não foi possível carregar células.", msg.text.toString())
    }
}
