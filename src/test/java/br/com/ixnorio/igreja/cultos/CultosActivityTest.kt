package br.com.ixnorio.igreja.cultos

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.int
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class CultosActivityTest {
    /**
     * Five days from now in UTC, at 19:00, to match the one-off service the server returns.
     */
    private val santaCeia = SimpleDateFormat("dd/MM/yyyy").format(
        Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { add(Calendar.DAY_OF_MONTH, 5) }.time) + " às 19:00"

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun doMenuListaOsCultosAvulsosPrimeiroEDepoisOsSemanaisAPartirDeHoje() {
        val tela = Midia.abrirDoMenu("Services").get()
        assertEquals(CultosActivity::class.java, tela.javaClass)
        assertEquals("Services", tela.findViewById<Toolbar>(R.id.toolbar).title)
        val lista = tela.findViewById<RecyclerView>(R.id.recyclerCultos)
        // Four rows: one one-off service and three weekly times.
        assertTrue(Robo.esperar { lista.childCount == 4 })

        // Weekly times by days from today (0 = Sunday), today first; same day in the order sent.
        val hoje = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val semanais = listOf(
            Triple(0, "Culto de Celebração", "Domingo às 10:00"),
            Triple(0, "Culto de Celebração", "Domingo às 19:00"),
            Triple(3, "Culto de Oração", "Quarta às 20:00")
        ).sortedBy { (it.first - hoje + 7) % 7 }.flatMap { listOf(it.second, it.third) }
        assertEquals(listOf("Culto de Santa Ceia", santaCeia) + semanais, Robo.textos(lista))
    }

    @Test
    fun oMenuPrincipalMostraOsProximosCultosTransmitidos() {
        Prefs.idIgreja360 = 1
        val menu = Robo.abrir(MainScrollActivity::class.java).get()
        val pager = menu.findViewById<ViewPager>(R.id.pagerCultos)
        // Three pages, the same three broadcast services the live screen lists; the Wednesday
        // prayer service is not among them.
        assertTrue(Robo.esperar { pager.adapter?.count == 3 })
        assertEquals(View.VISIBLE, pager.visibility)
        assertEquals(listOf("Culto de Santa Ceia", santaCeia), Robo.textos(pager.getChildAt(0)))
    }

    @Test
    fun sessaoVencidaMostraOErroEIgrejaSemCultosOAviso() {
        Prefs.idIgreja360 = 1
        Prefs.token = "token-vencido"
        val vencida = Robo.abrir(Intent(Robo.contexto, CultosActivity::class.java).putExtra("titulo", "Services")).get()
        val aviso = vencida.findViewById<TextView>(R.id.cultosEmpty)
        assertTrue(Robo.esperar { aviso.visibility == View.VISIBLE })
        assertEquals(Midia.texto(R.string.cultos_erro), aviso.text)

        // Clearing the token lets church 2 load successfully and come back empty, instead of
        // failing as an expired session.
        Prefs.token = null
        Prefs.idIgreja360 = 2
        // The matches are collected first and removed afterwards, so the collection is never
        // changed while it is being walked.
        ServidorStandIn.colecao("cultos").let { cultos -> cultos.filter { it.asJsonObject.int("igreja") == 2 }.forEach { cultos.remove(it) } }
        val vazia = Robo.abrir(Intent(Robo.contexto, CultosActivity::class.java)).get()
        val avisoVazia = vazia.findViewById<TextView>(R.id.cultosEmpty)
        assertTrue(Robo.esperar { avisoVazia.visibility == View.VISIBLE })
        assertEquals(Midia.texto(R.string.cultos_vazio), avisoVazia.text)
    }
}
