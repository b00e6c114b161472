package br.com.ixnorio.igreja.conta

import android.app.Activity
import android.content.ComponentName
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.cadastro.CadastroActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Each test starts from Robo.servidor() and church 1, so the accounts and records the assertions
 * expect come from that server.
 */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    private lateinit var login: LoginActivity

    @Before
    fun servidor() {
        Robo.servidor()
        // Set before the screen opens, so the login and any follow-up sign-up are made for church
        // 1.
        Prefs.idIgreja360 = 1
        login = Robo.abrir(LoginActivity::class.java).get()
    }

    private fun entrar(email: String, senha: String) {
        login.findViewById<TextView>(R.id.email).text = email
        login.findViewById<TextView>(R.id.senha).text = senha
        login.findViewById<TextView>(R.id.btnLogin).performClick()
    }

    @Test
    fun loginBomGuardaASessaoEAbreOMenu() {
        entrar("maria@igreja.example", "senha123")
        // The login answer arrives later, so the checks wait until the screen finishes before
        // reading Prefs.
        assertTrue(Robo.esperar { login.isFinishing })
        // Both the user id and the profile name are stored from one login, here id 1 and "Maria".
        assertEquals("1 Maria", "${Prefs.user?.id} ${Prefs.usuario?.nome}")
        assertTrue(Prefs.token!!.startsWith("token-"))
        assertEquals("Login realizado com sucesso.", ShadowToast.getTextOfLatestToast())
        assertEquals(MainScrollActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    @Test
    fun abertoParaUmResultadoDevolveOkSemAbrirOMenu() {
        // With a calling activity, the screen only sets RESULT_OK and finishes; it must not also
        // open the menu.
        shadowOf(login).setCallingActivity(ComponentName(login, MainScrollActivity::class.java))
        entrar("maria@igreja.example", "senha123")
        assertTrue(Robo.esperar { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun conferenciasESenhaErradaMostramAsMensagens() {
        entrar("maria@igreja", "senha123")
        assertEquals("Informe um e-mail válido.", ShadowToast.getTextOfLatestToast())
        entrar("maria@igreja.example", "")
        assertEquals("Informe a sua senha.", ShadowToast.getTextOfLatestToast())
        // The bad e-mail and the empty password are rejected on the device, so no auth/login
        // request may have been sent.
        assertTrue(ServidorStandIn.recebidos.none { it.contains("auth/login") })

        entrar("maria@igreja.example", "errada")
        assertTrue(dialogoCom("E-mail ou senha incorretos.") && dialogoCom("Não foi possível entrar"))
        // Null only when both the token and the user are unset, so a failed login leaves no
        // half-stored session.
        assertNull(Prefs.token ?: Prefs.user)
    }

    @Test
    fun contaSemCadastroNestaIgrejaLevaAoCadastroComOLogin() {
        entrar("outra@igreja.example", "senha123")
        assertTrue(dialogoCom(login.getString(R.string.user_continue_with_registration)))
        assertNull(Prefs.user ?: Prefs.usuario)
        noDialogo(R.id.buttonUnderstood)

        val cadastro = Robo.proximaTela(login).get() as CadastroActivity
        // The sign-up screen receives the login's account through the "LOGIN_BUNDLE" extra, with
        // the e-mail that was typed.
        assertEquals("outra@igreja.example", cadastro.intent.getParcelableExtra<LoginBundle>("LOGIN_BUNDLE")!!.user.email)
        assertEquals("Ana outra@igreja.example", "${cadastro.binding.nome.text} ${cadastro.binding.email.text}")
        assertTrue(Robo.esperar { cadastro.congregacoes.isNotEmpty() })
        cadastro.binding.btnConfirmar.performClick()
        assertTrue(dialogoCom("Cadastro realizado"))
        // The account already belongs to church 2; signing up here adds church 1, giving [2,1].
        assertEquals("[2,1]", registro("usuarios", 4).get("igrejas").toString())
    }
}
