package br.com.ixnorio.igreja.conta.recuperarsenha

import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.conta.dialogoCom
import br.com.ixnorio.igreja.conta.noDialogo
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RecuperarSenhaActivityTest {

    private lateinit var tela: RecuperarSenhaActivity

    /** Opens the screen from the login's "forgot my password" button. */
    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        val login = Robo.abrir(LoginActivity::class.java).get()
        // Opened the way people reach it, from the login screen.
        login.findViewById<TextView>(R.id.btnSenha).performClick()
        tela = Robo.proximaTela(login).get() as RecuperarSenhaActivity
    }

    private fun enviar(email: String) {
        tela.findViewById<TextView>(R.id.email).text = email
        tela.findViewById<TextView>(R.id.btnEnviar).performClick()
    }

    @Test
    fun emailDaIgrejaRecebeORecadoEFecha() {
        enviar("maria@igreja.example")
        assertTrue(dialogoCom("E-mail enviado"))
        // Exactly one e-mail record is created, for the typed address.
        assertEquals("maria@igreja.example", ServidorStandIn.lista("contaEmailsEnviados").single().get("email").asString)
        noDialogo(R.id.buttonUnderstood)
        // The screen closes only after the dialog is acknowledged.
        assertTrue(tela.isFinishing)
    }

    @Test
    fun contaDeOutraIgrejaEMensagensDeErro() {
        enviar("maria@")
        // An incomplete address is rejected with a toast before any request.
        assertEquals("Informe um e-mail válido.", ShadowToast.getTextOfLatestToast())
        enviar("ninguem@igreja.example")
        assertTrue(dialogoCom("E-mail não encontrado."))
        // An unknown address gets an error and creates no e-mail record.
        assertTrue(ServidorStandIn.lista("contaEmailsEnviados").isEmpty())
        enviar("outra@igreja.example")
        // An account from another church gets the recovery-sent message instead of an error.
        assertTrue(dialogoCom(tela.getString(R.string.enviamos_email_recuperacao)))
    }
}
