package br.com.ixnorio.igreja.igreja

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SobreIgrejaActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun doMenuMostraOsDadosDaIgreja() {
        Prefs.idIgreja360 = 1
        // The titulo extra becomes the action bar title.
        val intent = Intent(Robo.contexto, SobreIgrejaActivity::class.java).putExtra("titulo", "Our church")
        val tela = Robo.abrir(SobreIgrejaActivity::class.java, intent).get()
        assertTrue(Robo.esperar { "Igreja Central" in Robo.textos(tela) })
        assertEquals("Our church", (tela as AppCompatActivity).supportActionBar?.title)
        assertTrue(Robo.textos(tela).containsAll(listOf("Igreja no centro da cidade", "Fundada em 1950 por um pequeno grupo de famílias do centro.",
            "Praça da Sé, 100 - Sé, São Paulo - SP", "+55 11 3333-4444", "https://central.igreja.example")))
        assertTrue(Robo.esperar { tela.findViewById<ImageView>(R.id.imagemIgreja).let { it.isShown && it.drawable != null } })
        // Loading the church also stores it in Prefs.infoIgreja.
        assertEquals("Igreja Central", Prefs.infoIgreja?.nome)
    }

    @Test
    fun daNotificacaoSemHistoriaNemSiteEscondeOsCampos() {
        Prefs.idIgreja360 = 2
        // Without the titulo extra the title falls back to the string resource.
        val tela = Robo.abrir(SobreIgrejaActivity::class.java).get()
        assertTrue(Robo.esperar { "Igreja do Bairro" in Robo.textos(tela) })
        assertEquals(tela.getString(R.string.sobre_igreja_titulo), tela.supportActionBar?.title)
        // Church 2 has no history, site or image; the three views are hidden rather than left
        // empty.
        listOf(R.id.historiaIgreja, R.id.siteIgreja, R.id.imagemIgreja).forEach {
            assertEquals(View.GONE, tela.findViewById<View>(it).visibility)
        }
    }
}
