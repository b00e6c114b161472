package br.com.ixnorio.igreja.celula

import android.content.Intent
import android.view.View
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetalheCelulaActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Robo.logarMaria()
    }

    /** As CelulasActivity starts it. */
    private fun abrir(idCelula: Int, participante: Boolean) = Robo.abrir(
        Intent(Robo.contexto, DetalheCelulaActivity::class.java).putExtra("idCelula", idCelula).putExtra("participante", participante)
    ).get()

    private fun texto(tela: android.app.Activity, id: Int) = tela.findViewById<TextView>(id).text.toString()

    @Test
    fun mostraACelulaLideresParticipantesEReunioesAoLider() {
        val detalhe = abrir(1, true)
        // Participants arrive asynchronously, so the test waits for them before checking the other
        // fields.
        assertTrue(Robo.esperar { texto(detalhe, R.id.participantes).isNotEmpty() })
        assertEquals("Célula Esperança", texto(detalhe, R.id.nome))
        assertEquals("Quarta - 20:00", texto(detalhe, R.id.diaHorario))
        assertEquals("Rua das Flores, 120 - Centro", texto(detalhe, R.id.endereco))
        assertEquals("Maria Souza", texto(detalhe, R.id.lideres))
        assertEquals("Maria Souza\nJoão Pereira", texto(detalhe, R.id.participantes))
        val reunioes = Robo.textos(detalhe.findViewById<View>(R.id.listaReunioes))
        // Meetings are listed newest first, each as its date followed by whether it happened.
        assertEquals(listOf("15/05/2024", "Não aconteceu", "08/05/2024", "Aconteceu"), reunioes)
        // The leader sees Report. Join is hidden because the user already participates.
        assertEquals(View.VISIBLE, detalhe.findViewById<View>(R.id.btnReportar).visibility)
        assertEquals(View.GONE, detalhe.findViewById<View>(R.id.btnParticipar).visibility)
    }

    @Test
    fun pedirParaParticiparAdmiteEnviaOPedidoOuMostraAMensagemDoServidor() {
        // Cell 2 admits the user at once. Cell 3 only sends a request to its leaders.
        val admissao = abrir(2, false)
        val participar = admissao.findViewById<View>(R.id.btnParticipar)
        assertTrue(Robo.esperar { participar.visibility == View.VISIBLE })
        assertEquals(View.GONE, admissao.findViewById<View>(R.id.btnReportar).visibility)
        participar.performClick()
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Agora você participa desta célula." })
        // After admission the user is listed among the participants and Join hides.
        assertTrue(Robo.esperar { "Maria Souza" in texto(admissao, R.id.participantes) && participar.visibility == View.GONE })

        val pedido = abrir(3, false)
        assertTrue(Robo.esperar { pedido.findViewById<View>(R.id.btnParticipar).visibility == View.VISIBLE })
        pedido.findViewById<View>(R.id.btnParticipar).performClick()
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Solicitação enviada aos líderes." })
        assertEquals(View.GONE, pedido.findViewById<View>(R.id.btnParticipar).visibility)

        // A fresh screen for cell 3 shows Join again. A second request gets the server's refusal
        // and the button stays visible.
        val deNovo = abrir(3, false)
        assertTrue(Robo.esperar { deNovo.findViewById<View>(R.id.btnParticipar).visibility == View.VISIBLE })
        deNovo.findViewById<View>(R.id.btnParticipar).performClick()
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Você já pediu para participar desta célula. Aguarde a resposta do líder." })
        assertEquals(View.VISIBLE, deNovo.findViewById<View>(R.id.btnParticipar).visibility)

        // With no user in Prefs, tapping Join shows a dialog asking the user to log in.
        Prefs.usuario = null
        deNovo.findViewById<View>(R.id.btnParticipar).performClick()
        assertTrue(Robo.textos(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView).toString(),
            "Entre na sua conta para participar da célula." in Robo.textos(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView))
    }
}
