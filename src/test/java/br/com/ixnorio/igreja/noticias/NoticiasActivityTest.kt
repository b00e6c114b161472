package br.com.ixnorio.igreja.noticias

import android.view.View
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.*
import org.junit.*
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
        val lista = Telas.doMenu("News")
        Telas.ve(lista, "Campanha do agasalho")
        assertFalse("Aviso antigo" in Robo.textos(lista))
        Telas.linha(lista, R.id.recyclerNoticias, 0)
        val noticia = Robo.proximaTela(lista).get()
        assertEquals(NoticiaActivity::class.java, noticia.javaClass)
        Telas.ve(noticia, "Por Pastor Carlos")
        Telas.ve(noticia, "Neste domingo teremos um culto especial")
        assertEquals(2, noticia.findViewById<ViewPager>(R.id.pagerFotos).adapter!!.count)
        assertEquals(View.VISIBLE, noticia.findViewById<View>(R.id.indicator).visibility)
    }

    @Test
    fun noticiaSemAutorEImagensEsconde_EAQueSaiuDoArAvisaAFalha() {
        Prefs.idIgreja360 = 1
        Prefs.onCLickID = 2
        val simples = Robo.abrir(NoticiaActivity::class.java).get()
        Telas.ve(simples, "Campanha do agasalho")
        for (id in listOf(R.id.autor, R.id.imagemPrincipal, R.id.pagerFotos, R.id.indicator))
            assertEquals(View.GONE, simples.findViewById<View>(id).visibility)

        Prefs.onCLickID = 3 // a push may still name news taken down
        Telas.ve(Robo.abrir(NoticiaActivity::class.java).get(), "Não foi possível carregar a notícia.")
    }
}
