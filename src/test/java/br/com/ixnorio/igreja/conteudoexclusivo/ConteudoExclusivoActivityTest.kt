package br.com.ixnorio.igreja.conteudoexclusivo

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.eventos.Ingresso
import br.com.ixnorio.igreja.eventos.entrar
import br.com.ixnorio.igreja.eventos.ocioso
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ConteudoExclusivoActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        entrar("maria@igreja.example")
    }

    /** The ticket as IngressosActivity hands it on (extra "ingresso"). */
    private fun abrir(idIngresso: Int) = Robo.abrir(ConteudoExclusivoActivity::class.java,
        Intent(Robo.contexto, ConteudoExclusivoActivity::class.java).putExtra("ingresso",
            Gson().fromJson("""{"id":$idIngresso,"evento":{"id":1,"nome":"Congresso de Jovens","dataFim":"2030-01-01T00:00:00"}}""", Ingresso::class.java))).get()

    @Test
    fun mostraADisponibilidadeEAbreOVideo() {
        val tela = abrir(2)
        val lista = tela.findViewById<RecyclerView>(R.id.recycler_conteudo_exclusivo)
        // Ticket 2 has three items: one available, one not yet open and one expired.
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 3 })
        // RecyclerView creates no view holders until it is measured and laid out.
        lista.measure(0, 0); lista.layout(0, 0, 1080, 4000)
        val linha = { i: Int -> lista.findViewHolderForAdapterPosition(i)!!.itemView }
        assertTrue("Evento: Congresso de Jovens" in Robo.textos(tela))
        // The available item carries neither status label.
        assertTrue(Robo.textos(linha(0)).none { it == "Em breve" || it == "Expirado" })
        assertTrue("Em breve" in Robo.textos(linha(1)))
        assertTrue("Expirado" in Robo.textos(linha(2)))

        linha(1).performClick()
        // A not-yet-open item starts nothing when tapped.
        assertNull(shadowOf(tela).nextStartedActivity)
        linha(0).performClick()
        val video = Robo.abrir(shadowOf(tela).nextStartedActivity).get()
        assertEquals(ConteudoExclusivoVideoActivity::class.java, video.javaClass)
        assertTrue("Palestra de abertura" in Robo.textos(video))
        assertTrue("A gravação da palestra de abertura." in Robo.textos(video))
    }

    @Test
    fun ingressoSemConteudoAvisaEFecha() {
        val tela = abrir(1)
        // ProgressDialog is also an AlertDialog, so the loading dialog is skipped until the real
        // alert shows.
        assertTrue(Robo.esperar { ShadowAlertDialog.getLatestAlertDialog().let { it !is ProgressDialog && it?.isShowing == true } })
        assertTrue(tela.getString(R.string.conteudo_exclusiso_alert_falha) in Robo.textos(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The button's finish may run after the click returns, so pending work is let through
        // before checking.
        ocioso()
        assertTrue(tela.isFinishing)
    }
}
