package br.com.ixnorio.igreja.noticias

import android.view.View
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.PeloMenu
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoticiasActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun doMenuAbreAsNoticiasEUmaNoticiaComSuasImagens() {
        val lista = PeloMenu.abrir("News")
        assertTrue(Robo.esperar { "Campanha do agasalho" in Robo.textos(lista) })
        assertFalse("Aviso antigo" in Robo.textos(lista))
        PeloMenu.linha(lista, R.id.recyclerNoticias, 0)
        val noticia = Robo.proximaTela(lista).get()
        assertEquals(NoticiaActivity::class.java, noticia.javaClass)
        assertTrue(Robo.esperar { "Por Pastor Carlos" in Robo.textos(noticia) })
        assertTrue(Robo.textos(noticia).any { it.startsWith("Neste domingo teremos um culto especial") })
        assertEquals(2, noticia.findViewById<ViewPager>(R.id.pagerFotos).adapter!!.count)
        assertEquals(View.VISIBLE, noticia.findViewById<View>(R.id.indicator).visibility)
    }

    @Test
    fun noticiaSemAutorEImagensEsconde_EAQueSaiuDoArAvisaAFalha() {
        Prefs.idIgreja360 = 1
        Prefs.onCLickID = 2
        val semExtras = Robo.abrir(NoticiaActivity::class.java).get()
        assertTrue(Robo.esperar { "Campanha do agasalho" in Robo.textos(semExtras) })
        for (id in listOf(R.id.autor, R.id.imagemPrincipal, R.id.pagerFotos, R.id.indicator))
            assertEquals(View.GONE, semExtras.findViewById<View>(id).visibility)

        // A push may still name news that was taken down.
        Prefs.onCLickID = 3
        val retirada = Robo.abrir(NoticiaActivity::class.java).get()
        assertTrue(Robo.esperar { "Não foi possível carregar a notícia." in Robo.textos(retirada) })
    }
}
