package br.com.ixnorio.igreja.eventos

import android.app.AlertDialog
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conteudoexclusivo.ConteudoExclusivoActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import kotlinx.android.synthetic.main.activity_inscricoes.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InscricoesActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
    }

    private fun RecyclerView.linha(i: Int): View {
        // Measuring and laying out at 1080×4000 binds the rows without a window, so their holders
        // exist.
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun filtraEmAndamentoEFinalizadasEAbreOEvento() {
        entrar("maria@igreja.example")
        val tela = Robo.abrir(InscricoesActivity::class.java).get()
        // The default filter shows one registration still in progress.
        assertTrue(Robo.esperar { tela.recyclerIngressos.adapter?.itemCount == 1 })
        assertTrue("Congresso de Jovens" in Robo.textos(tela))
        tela.btnFiltrarFinalizado.performClick()
        Robo.esperar(300) { false }
        assertTrue("Encontro de Louvor" in Robo.textos(tela))
        assertTrue("Congresso de Jovens" !in Robo.textos(tela))
        tela.recyclerIngressos.linha(0).findViewById<View>(R.id.btnVerEvento).performClick()
        assertEquals(EventoActivity::class.java.name, shadowOf(tela).nextStartedActivity.component!!.className)
        // The finished event in row 0 has id 4.
        assertEquals(4, Prefs.onCLickID)
    }

    @Test
    fun semSessaoMostraOErro() {
        val tela = Robo.abrir(InscricoesActivity::class.java).get()
        assertTrue(Robo.esperar { tela.msgFail.visibility == View.VISIBLE })
        assertEquals(tela.getString(R.string.evento_inscricoes_error), tela.msgFail.text.toString())
    }

    @Test
    fun verIngressosTrocaONomeCancelaEAbreOConteudo() {
        entrar("maria@igreja.example")
        val inscricoes = Robo.abrir(InscricoesActivity::class.java).get()
        assertTrue(Robo.esperar { inscricoes.recyclerIngressos.adapter?.itemCount == 1 })
        // the event cannot be loaded: the error, and the progress closes
        val eventos = ServidorStandIn.colecao("eventos")
        // A copy is kept and the collection emptied, so loading the event fails; the copy is
        // restored after the check.
        val guardados = eventos.deepCopy().also { eventos.removeAll { true } }
        inscricoes.recyclerIngressos.linha(0).findViewById<View>(R.id.btnVerIngresso).performClick()
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == inscricoes.getString(R.string.evento_ingressos_erro) })
        // After the error, the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        eventos.addAll(guardados)
        inscricoes.recyclerIngressos.linha(0).findViewById<View>(R.id.btnVerIngresso).performClick()
        val tela = Robo.proximaTela(inscricoes).get() as IngressosActivity
        val lista = tela.findViewById<RecyclerView>(R.id.recyclerIngressos)
        // Two tickets under this registration.
        assertEquals(2, lista.adapter?.itemCount)

        fun renomear(nome: String) {
            lista.linha(0).findViewById<View>(R.id.btnEditar).performClick()
            val dialogo = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialogo).view as EditText).setText(nome)
            dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ocioso()
        }
        // A name made of spaces only is refused with a message.
        renomear("  ")
        assertEquals("Informe o nome.", ShadowToast.getTextOfLatestToast())
        renomear("Pedro Souza")
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Nome alterado." })
        assertTrue("Utilizador: Pedro Souza" in Robo.textos(lista.linha(0)))

        lista.linha(1).findViewById<View>(R.id.btnConteudo).performClick()
        assertEquals(ConteudoExclusivoActivity::class.java.name, shadowOf(tela).nextStartedActivity.component!!.className)

        // Cancelling takes the ticket off the list, from two to one, and deletes registration 1 on
        // the server.
        lista.linha(0).findViewById<View>(R.id.btnCancelar).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ocioso()
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Ingresso cancelado." })
        assertEquals(1, lista.adapter?.itemCount)
        assertTrue(ServidorStandIn.lista("inscricoes").none { it.get("id").asInt == 1 })
    }
}
