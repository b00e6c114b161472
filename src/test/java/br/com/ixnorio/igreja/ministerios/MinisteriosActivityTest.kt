package br.com.ixnorio.igreja.ministerios

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.projetos.ProjetoSocialActivity
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MinisteriosActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun doMenuAbreOsMinisteriosUmMinisterioEUmProjetoComFotos() {
        val lista = Telas.doMenu("Ministries")
        Telas.ve(lista, "louvor@igreja.example")
        // "-" and " " hide the e-mail and the phone of the second ministry.
        val linha = lista.findViewById<RecyclerView>(R.id.recycler).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("Ação Social", "Responsável: Pedro Lima"), Robo.textos(linha))

        linha.performClick()
        val ministerio = Robo.proximaTela(lista).get()
        assertEquals(MinisterioActivity::class.java, ministerio.javaClass)
        Telas.ve(ministerio, "Reforço Escolar")
        Telas.linha(ministerio, R.id.recyclerProjetos, 0)
        val projeto = Robo.proximaTela(ministerio).get()
        Telas.ve(projeto, "Toda quinta-feira servimos sopa a quem precisa.")
        assertTrue("Sopão Solidário" in Robo.textos(projeto))
        assertEquals(2, projeto.findViewById<ViewPager>(R.id.pagerFotos).adapter!!.count)
        assertEquals(View.VISIBLE, projeto.findViewById<View>(R.id.indicator).visibility)
    }

    @Test
    fun projetoSemFotosEscondeOCarrossel_ESessaoVencidaAvisaAFalha() {
        Prefs.idIgreja360 = 1
        Prefs.onCLickID = 2
        val projeto = Robo.abrir(ProjetoSocialActivity::class.java).get()
        Telas.ve(projeto, "Reforço Escolar")
        assertEquals(View.GONE, projeto.findViewById<View>(R.id.pagerFotos).visibility)
        assertEquals(View.GONE, projeto.findViewById<View>(R.id.indicator).visibility)

        Prefs.token = "token-vencido"
        Telas.ve(Robo.abrir(MinisteriosActivity::class.java).get(), "Não foi possível carregar os ministérios.")
    }
}
