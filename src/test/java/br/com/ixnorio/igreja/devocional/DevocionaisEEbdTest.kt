package br.com.ixnorio.igreja.devocional

import android.app.Activity
import android.view.View
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.ebd.EDBListaActivity
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DevocionaisEEbdTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    /** Opens item [posicao] of the list [lista] and the first of its files; returns what the browser got. */
    private fun abre(tela: Activity, lista: Int, posicao: Int, texto: String): String {
        Telas.linha(tela, lista, posicao)
        // Waiting for the detail text confirms the item opened before its file list is tapped.
        Telas.ve(tela, texto)
        Telas.linha(tela, R.id.recyclerArquivos, 0)
        // The file goes to the browser as the started intent's data.
        return shadowOf(tela).nextStartedActivity.dataString!!
    }

    @Test
    fun doMenuUmDevocionalEUmaLicaoDaEbdComTextoEArquivos() {
        val devocionais = Telas.doMenu("Devotional")
        assertEquals(DevocionaisActivity::class.java, devocionais.javaClass)
        Telas.ve(devocionais, "Gratidão")
        assertEquals("https://admin.igreja.example/arquivos/devocionais/descanso.mp3",
            abre(devocionais, R.id.recyclerDevocionais, 0, "Vinde a mim, todos os que estais cansados"))
        assertTrue("Devocional em áudio.mp3" in Robo.textos(devocionais))
        // The list and the detail share one screen; going back shows the list again.
        devocionais.onBackPressed() // back to the list
        assertEquals(View.VISIBLE, devocionais.findViewById<View>(R.id.recyclerDevocionais).visibility)

        val ebd = Telas.doMenu("Sunday school")
        assertEquals(EDBListaActivity::class.java, ebd.javaClass)
        Telas.ve(ebd, "Lição 2 – O dilúvio")
        assertEquals("https://admin.igreja.example/arquivos/ebd/licao-1.pdf", abre(ebd, R.id.recyclerEDB, 0, "Leitura: Gênesis 1."))
        assertTrue(Robo.textos(ebd).containsAll(listOf("Lição 1 – A criação", "Lição 1 - Revista.pdf", "Lição 1 - Professor.pdf")))
    }

    @Test
    fun licaoSemArquivos_LicaoRetiradaEListasVazias() {
        val ebd = Telas.doMenu("Sunday school")
        Telas.linha(ebd, R.id.recyclerEDB, 1)
        Telas.ve(ebd, "Leitura: Gênesis 6 a 9.")
        // The lesson in row 1 has no files, so the files label is hidden.
        assertEquals(View.GONE, ebd.findViewById<View>(R.id.labelArquivos).visibility)
        ebd.onBackPressed()

        // With the lessons gone from the server, a tap on the open list shows the load error,
        // while a freshly opened list shows the empty notice.
        ServidorStandIn.dados.remove("ebd")
        Telas.linha(ebd, R.id.recyclerEDB, 0)
        Telas.ve(ebd, "Não foi possível carregar as lições.")
        Telas.ve(Robo.abrir(EDBListaActivity::class.java).get(), "Nenhuma lição publicada.")
        ServidorStandIn.dados.remove("devocionais")
        Telas.ve(Robo.abrir(DevocionaisActivity::class.java).get(), "Nenhum devocional publicado.")
    }
}
