package br.com.ixnorio.igreja.igreja

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.WebViewActivity
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocaisIgrejasActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    private fun mapa(lista: RecyclerView, posicao: Int) =
        lista.findViewHolderForAdapterPosition(posicao)!!.itemView.findViewById<View>(R.id.btnMapa)

    @Test
    fun doMenuListaBuscaAbreOMapaEAPaginaDoExterior() {
        val inicio = Telas.doMenu("Our churches")
        inicio.findViewById<View>(R.id.btnExterior).performClick()
        val exterior = shadowOf(inicio).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, exterior.component!!.className)
        assertEquals("https://www.igreja.example/igrejas-exterior", exterior.getStringExtra("url"))

        inicio.findViewById<View>(R.id.btnBrasil).performClick()
        val locais = Robo.proximaTela(inicio).get()
        Telas.ve(locais, "Igreja Central - Santos")
        assertTrue(Robo.textos(locais).containsAll(listOf("Praça da Sé, 100, São Paulo", "Em frente à catedral")))
        assertFalse("Igreja do Bairro" in Robo.textos(locais))

        locais.findViewById<SearchView>(R.id.search).setQuery("campinas", false)
        val lista = locais.findViewById<RecyclerView>(R.id.recyclerLocais)
        // Both the adapter and the laid-out rows must be down to one so position 0 has a view
        // holder.
        assertTrue(Robo.esperar { lista.adapter!!.itemCount == 1 && lista.childCount == 1 })
        // No maps app here: the location opens in the browser.
        mapa(lista, 0).performClick()
        val navegador = shadowOf(locais).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navegador.action)
        assertEquals("http://maps.google.com/maps?q=loc:-22.9056,-47.0608", navegador.dataString)
        // With no package set, whichever app handles the link, here the browser, opens it.
        assertNull(navegador.`package`)
    }

    @Test
    fun comOAppDeMapasAbreNele_SemCoordenadasNaoHaMapa_ESessaoVencidaAvisaAFalha() {
        // An activity in the maps package that takes ACTION_VIEW for http, so the map intent
        // resolves to it.
        val mapas = ComponentName("com.google.android.apps.maps", "Mapas")
        shadowOf(Robo.contexto.packageManager).addActivityIfNotPresent(mapas)
        shadowOf(Robo.contexto.packageManager).addIntentFilterForActivity(mapas, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        // Opened directly, not from the menu, so the church is set by hand.
        Prefs.idIgreja360 = 1
        val locais = Robo.abrir(LocaisPesquisaActivity::class.java).get()
        Telas.ve(locais, "Igreja Central - Santos")
        val lista = locais.findViewById<RecyclerView>(R.id.recyclerLocais)
        mapa(lista, 0).performClick()
        // When the maps app can take the link, the intent is pinned to its package.
        assertEquals("com.google.android.apps.maps", shadowOf(locais).nextStartedActivity.`package`)
        // The third church has no coordinates, so its map button is hidden.
        assertEquals(View.GONE, mapa(lista, 2).visibility)

        // With an expired token the load fails and the screen shows the failure message.
        Prefs.token = "token-vencido"
        Telas.ve(Robo.abrir(LocaisPesquisaActivity::class.java).get(), "Não foi possível carregar as igrejas.")
    }
}
