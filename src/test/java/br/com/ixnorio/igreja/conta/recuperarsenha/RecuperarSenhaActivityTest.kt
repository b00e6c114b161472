package br.com.ixnorio.igreja.conta.recuperarsenha

import android.widget.Button
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecuperarSenhaActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
    }

    /** Opens the screen from the login's "forgot my password" button. */
    private fun abrir(): RecuperarSenhaActivity {
        val login = Robo.abrir(LoginActivity::class.java).get()
        login.findViewById<Button>(R.id.btnSenha).performClick()
        return Robo.proximaTela(login).get() as RecuperarSenhaActivity
    }

    private fun enviar(tela: RecuperarSenhaActivity, email: String) {
        tela.findViewById<TextView>(R.id.email).text = email
        tela.findViewById<Button>(R.id.btnEnviar).performClick()
    }

    private fun dialogoCom(texto: String) = Robo.esperar {
        val d = ShadowDialog.getLatestDialog()
        d?.isShowing == true && texto in Robo.textos(d.window!!.decorView)
    }

    @Test
    fun emailDaIgrejaRecebeORecadoEFecha() {
        val tela = abrir()
        enviar(tela, "maria@igreja.example")
        assertTrue(dialogoCom("E-mail enviado"))
        assertEquals("maria@igreja.example", ServidorStandIn.lista("contaEmailsEnviados").single().get("email").asString)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonUnderstood).performClick()
        assertTrue(tela.isFinishing)
    }

    @Test
    fun contaDeOutraIgrejaEMensagensDeErro() {
        val tela = abrir()
        enviar(tela, "maria@")
        assertEquals("Informe um e-mail válido.", ShadowToast.getTextOfLatestToast())

        enviar(tela, "ninguem@igreja.example")
        assertTrue(dialogoCom("E-mail não encontrado."))
        assertTrue(ServidorStandIn.lista("contaEmailsEnviados").isEmpty())
        ShadowDialog.getLatestDialog().dismiss()

        enviar(tela, "outra@igreja.example")
        assertTrue(dialogoCom(tela.getString(R.string.enviamos_email_recuperacao)))
    }
}
