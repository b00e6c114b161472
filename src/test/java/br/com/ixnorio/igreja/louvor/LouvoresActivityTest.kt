package br.com.ixnorio.igreja.louvor

import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.LouvorWebView
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LouvoresActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    private fun mostra(tela: Activity, vararg titulos: String) {
        val adapter = tela.findViewById<RecyclerView>(R.id.hinosRecyclerView).adapter as LouvorAdapter
        assertTrue(Robo.esperar { adapter.currentList.map { it.titulo } == titulos.toList() })
    }

    /** Taps [textos] in turn in the dialog that [botao] opens. */
    private fun dialogo(tela: Activity, botao: Int, vararg textos: String) {
        tela.findViewById<View>(botao).performClick()
        textos.forEach { Telas.achar(ShadowDialog.getLatestDialog().window!!.decorView, it)!!.performClick() }
    }

    @Test
    fun doMenuListaPorCodigoEUmLouvorAbreSuaPagina() {
        val lista = Telas.doMenu("Worship")
        // Songs without a code come last; the inactive one is not listed.
        mostra(lista, "Grandioso és Tu", "Aleluia ao Rei", "Castelo Forte", "Bênção Final")
        Telas.linha(lista, R.id.hinosRecyclerView, 1)
        val pagina = Robo.proximaTela(lista).get()
        assertEquals(LouvorWebView::class.java, pagina.javaClass)
        val toolbar = pagina.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(listOf("Worship", "Aleluia ao Rei"), listOf(toolbar.title, toolbar.subtitle))
        assertEquals("https://igreja-central.worshipportal-a.example/embed/praise?praiseId=3&embedColor=1e4d8c",
            shadowOf(pagina.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun buscaOrdenaEFiltraPorGrupoETema() {
        val lista = Telas.doMenu("Worship")
        mostra(lista, "Grandioso és Tu", "Aleluia ao Rei", "Castelo Forte", "Bênção Final")
        val toolbar = lista.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(Robo.esperar { toolbar.menu.findItem(R.id.search) != null })
        val busca = toolbar.menu.findItem(R.id.search).actionView as SearchView
        busca.setQuery("lutero", false)
        mostra(lista, "Castelo Forte")
        busca.setQuery("", false)
        mostra(lista, "Grandioso és Tu", "Aleluia ao Rei", "Castelo Forte", "Bênção Final")

        dialogo(lista, R.id.botaoOrdenar, "Título", "Ordenar")
        mostra(lista, "Aleluia ao Rei", "Bênção Final", "Castelo Forte", "Grandioso és Tu")
        dialogo(lista, R.id.botaoFiltrar, "Coral", "Filtrar")
        mostra(lista, "Aleluia ao Rei")
        // Off with the group, on with the theme "Fé" of "Hinário".
        dialogo(lista, R.id.botaoFiltrar, "Coral", "Fé", "Filtrar")
        mostra(lista, "Castelo Forte")
    }

    @Test
    fun semLouvoresMostraOsAvisosDeListaVazia() {
        ServidorStandIn.dados.remove("louvores")
        val lista = Telas.doMenu("Worship")
        Telas.ve(lista, "Nenhum louvor encontrado")
        assertTrue("Busque por outro termo." in Robo.textos(lista))
    }
}
