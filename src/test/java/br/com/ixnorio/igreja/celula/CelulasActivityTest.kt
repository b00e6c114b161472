package br.com.ixnorio.igreja.celula

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.splash.SplashActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CelulasActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Robo.logarMaria()
        Prefs.aceitouTermos = true
    }

    @Test
    fun doMenuMostraPrimeiroAsCelulasDoUsuarioEOCartaoAbreABusca() {
        // The splash screen leads to the menu. Its "Cells" entry appears only after the menu has
        // loaded.
        val menu = Robo.proximaTela(Robo.abrir(SplashActivity::class.java).get()).get()
        assertTrue(Robo.esperar { Telas.achar(menu.window.decorView, "Cells") != null })
        Telas.clicar(menu.window.decorView, "Cells")
        val celulas = Robo.proximaTela(menu).get()
        assertEquals(CelulasActivity::class.java, celulas.javaClass)
        // Only the user's own cells are listed, above the search card. Vida Nova is not among
        // them.
        assertTrue(Robo.esperar { "Célula Esperança" in Robo.textos(celulas) })
        val textos = Robo.textos(celulas)
        assertTrue(textos.toString(), "Minhas Células" in textos && "Buscar CÉLULA" in textos)
        assertFalse("Célula Vida Nova" in textos)

        Telas.clicar(celulas.window.decorView, "Célula Esperança")
        val detalhe = shadowOf(celulas).nextStartedActivity
        assertEquals(DetalheCelulaActivity::class.java.name, detalhe.component!!.className)
        assertEquals(1, detalhe.getIntExtra("idCelula", 0))
        // Opened from the user's own list, the detail is told the user participates.
        assertTrue(detalhe.getBooleanExtra("participante", false))

        celulas.findViewById<View>(R.id.cardBusca).performClick()
        assertEquals(BuscaCelulasActivity::class.java.name, shadowOf(celulas).nextStartedActivity.component!!.className)
    }

    @Test
    fun semCelulaDoUsuarioMostraOPlaceholderETodasEAoRolarAProximaPagina() {
        // Every participation of user 1 is removed, so the logged-in user has no cell and the
        // placeholder shows.
        ServidorStandIn.colecao("celulaParticipantes").removeAll { it.asJsonObject.get("usuario").asInt == 1 }
        // Eleven more cells (ids 5 to 15) in church 1 make the list longer than the first page.
        for (i in 5..15) ServidorStandIn.colecao("celulas").add(JsonObject().apply {
            addProperty("id", i); addProperty("igreja", 1); addProperty("nome", "Célula $i")
        })
        val celulas = Robo.abrir(CelulasActivity::class.java).get()
        assertTrue(Robo.esperar { "Célula Esperança" in Robo.textos(celulas) })
        val textos = Robo.textos(celulas)
        assertTrue(textos.toString(), "Você ainda não participa de nenhuma das células." in textos && "Células disponíveis" in textos)

        val lista = celulas.findViewById<RecyclerView>(R.id.recyclerCelulas)
        assertEquals(13, lista.adapter!!.itemCount)
        // Scrolling to row 12, the last one, loads the next page. The count must then stay at 17,
        // so no page is fetched twice.
        Robo.rolarAte(lista, 12)
        assertTrue(Robo.esperar { lista.adapter!!.itemCount == 17 })
        Robo.esperar(500) { false }
        assertEquals(17, lista.adapter!!.itemCount)
    }

    @Test
    fun sessaoVencidaMostraOErro() {
        Prefs.token = "token-vencido"
        val celulas = Robo.abrir(CelulasActivity::class.java).get()
        val erro = celulas.findViewById<TextView>(R.id.msgFail)
        assertTrue(Robo.esperar { erro.visibility == View.VISIBLE })
        assertEquals("Não foi possível carregar células.", erro.text.toString())
    }
}
