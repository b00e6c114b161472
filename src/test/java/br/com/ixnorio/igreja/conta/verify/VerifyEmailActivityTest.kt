package br.com.ixnorio.igreja.conta.verify

import android.view.View
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.conta.VerifyEmailBundle
import br.com.ixnorio.igreja.conta.cadastro.CadastroActivity
import br.com.ixnorio.igreja.conta.dialogoCom
import br.com.ixnorio.igreja.conta.noDialogo
import br.com.ixnorio.igreja.conta.registro
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VerifyEmailActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
    }

    /** Opens the screen from the login's sign-up button (unless [tela] is given) and sends [email]. */
    private fun verificar(email: String, tela: VerifyEmailActivity? = null): VerifyEmailActivity {
        // Passing [tela] sends another address on the same screen instead of opening a new one.
        val verify = tela ?: Robo.abrir(LoginActivity::class.java).get().let { login ->
            login.findViewById<View>(R.id.btnCadastro).performClick()
            Robo.proximaTela(login).get() as VerifyEmailActivity
        }
        verify.findViewById<TextView>(R.id.email).text = email
        verify.findViewById<View>(R.id.buttonContinue).performClick()
        return verify
    }

    private fun cadastro(verify: VerifyEmailActivity) = Robo.proximaTela(verify).get() as CadastroActivity

    @Test
    fun emailNovoVaiAoCadastroComoContaNova() {
        val verify = verificar("novo@igreja.example")
        val cadastro = cadastro(verify)
        // The screen closes once it hands the e-mail to the sign-up form.
        assertTrue(verify.isFinishing)
        assertEquals(VerifyEmailBundle("novo@igreja.example", true), cadastro.intent.getParcelableExtra<VerifyEmailBundle>("VERIFY_EMAIL_BUNDLE"))
        assertEquals("novo@igreja.example", cadastro.binding.email.text.toString())
        // A new account has to confirm its password.
        assertEquals(View.VISIBLE, cadastro.binding.confirmarSenhaLayout.visibility)
    }

    @Test
    fun emailInvalidoContaInativaEContaJaNaIgreja() {
        val verify = verificar("novo@")
        assertEquals("Informe um e-mail válido.", ShadowToast.getTextOfLatestToast())
        // An invalid e-mail never reaches auth/usuarios.
        assertTrue(ServidorStandIn.recebidos.none { it.contains("auth/usuarios") })

        verificar("inativo@igreja.example", verify)
        assertTrue(dialogoCom(verify.getString(R.string.activate_account_dialog_text)))
        noDialogo(R.id.buttonUnderstood)
        // An inactive account only shows a warning; the screen stays open for another e-mail.
        assertFalse(verify.isFinishing)

        verificar("joao@igreja.example", verify)
        assertTrue(dialogoCom("Você já tem cadastro"))
        noDialogo(R.id.buttonUnderstood)
        // An account already in this church ends the flow once acknowledged.
        assertTrue(verify.isFinishing)
    }

    @Test
    fun contaDeOutraIgrejaCadastraComASenhaDaConta() {
        val verify = verificar("outra@igreja.example")
        assertTrue(dialogoCom(verify.getString(R.string.verify_account_bottom_info)))
        noDialogo(R.id.buttonUnderstood)
        val cadastro = cadastro(verify)
        // An existing account is not new, so no confirmation is asked and the password must match
        // it.
        assertFalse(cadastro.intent.getParcelableExtra<VerifyEmailBundle>("VERIFY_EMAIL_BUNDLE")!!.isNewUser)
        with(cadastro.binding) {
            assertEquals(View.GONE, confirmarSenhaLayout.visibility)
            nome.setText("Ana")
            sobrenome.setText("Costa")
            senha.setText("errada")
            btnConfirmar.performClick()
            assertTrue(dialogoCom("Este e-mail já tem uma conta e a senha não confere."))
            senha.setText("senha123")
            btnConfirmar.performClick()
        }
        assertTrue(dialogoCom("Cadastro realizado"))
        // The existing account keeps church 2 and gains church 1.
        assertEquals("[2,1]", registro("usuarios", 4).get("igrejas").toString())
    }

    @Test
    fun servidorForaDoArMostraOErro() {
        // Points the server address at local port 9, where no server is expected, so the check
        // fails.
        System.setProperty("igreja.servidor", "http://127.0.0.1:9/")
        val verify = verificar("novo@igreja.example")
        assertTrue(dialogoCom("Erro no cadastro"))
        // A failed request shows the error and keeps the screen open.
        assertFalse(verify.isFinishing)
    }
}
