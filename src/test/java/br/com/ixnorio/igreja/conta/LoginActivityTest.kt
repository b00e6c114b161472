package br.com.ixnorio.igreja.conta

import android.app.Activity
import android.content.ComponentName
import android.widget.Button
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
    }

    private fun entrar(login: Activity, email: String, senha: String) {
        login.findViewById<TextView>(R.id.email).text = email
        login.findViewById<TextView>(R.id.senha).text = senha
        login.findViewById<Button>(R.id.btnLogin).performClick()
    }

    private fun textosDoDialogo(): List<String> = Robo.textos(ShadowDialog.getLatestDialog().window!!.decorView)

    @Test
    fun loginBomGuardaASessaoEAbreOMenu() {
        val login = Robo.abrir(LoginActivity::class.java).get()
        entrar(login, "maria@igreja.example", "senha123")
        assertTrue(Robo.esperar { login.isFinishing })
        assertEquals(1, Prefs.user?.id)
        assertEquals("Maria", Prefs.usuario?.nome)
        assertTrue(Prefs.token!!.startsWith("token-"))
        assertEquals("Login realizado com sucesso.", ShadowToast.getTextOfLatestToast())
        assertEquals(MainScrollActivity::class.java.name, shadowOf(login).nextStartedActivity.component?.className)
    }

    @Test
    fun abertoParaUmResultadoDevolveOkSemAbrirOMenu() {
        val login = Robo.abrir(LoginActivity::class.java).get()
        shadowOf(login).setCallingActivity(ComponentName(login, MainScrollActivity::class.java))
        entrar(login, "maria@igreja.example", "senha123")
        assertTrue(Robo.esperar { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun conferenciasESenhaErradaMostramAsMensagens() {
        val login = Robo.abrir(LoginActivity::class.java).get()
        entrar(login, "maria@igreja", "senha123")
        assertEquals("Informe um e-mail válido.", ShadowToast.getTextOfLatestToast())
        entrar(login, "maria@igreja.example", "")
        assertEquals("Informe a sua senha.", ShadowToast.getTextOfLatestToast())
        assertTrue(ServidorStandIn.recebidos.none { it.contains("auth/login") })

        entrar(login, "maria@igreja.example", "errada")
        assertTrue(Robo.esperar { ShadowDialog.getLatestDialog()?.isShowing == true && "E-mail ou senha incorretos." in textosDoDialogo() })
        assertTrue("Não foi possível entrar" in textosDoDialogo())
        assertNull(Prefs.token)
        assertNull(Prefs.user)
    }

    @Test
    fun contaSemCadastroNestaIgrejaLevaAoCadastroComOLogin() {
        val login = Robo.abrir(LoginActivity::class.java).get()
        entrar(login, "outra@igreja.example", "senha123")
        val texto = login.getString(R.string.user_continue_with_registration)
        assertTrue(Robo.esperar { ShadowDialog.getLatestDialog()?.isShowing == true && texto in textosDoDialogo() })
        assertNull(Prefs.user)
        assertNull(Prefs.usuario)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.buttonUnderstood).performClick()

        val cadastro = Robo.proximaTela(login).get() as CadastroActivity
        val bundle = cadastro.intent.getParcelableExtra<LoginBundle>("LOGIN_BUNDLE")!!
        assertEquals("outra@igreja.example", bundle.user.email)
        assertEquals("outra@igreja.example", cadastro.binding.email.text.toString())
        assertEquals("Ana", cadastro.binding.nome.text.toString())
        assertTrue(Robo.esperar { cadastro.congregacoes.isNotEmpty() })
        cadastro.binding.btnConfirmar.performClick()
        assertTrue(Robo.esperar { ShadowDialog.getLatestDialog()?.isShowing == true && "Cadastro realizado" in textosDoDialogo() })
        val ana = ServidorStandIn.lista("usuarios").first { it.get("id").asInt == 4 }
        assertEquals("[2,1]", ana.get("igrejas").toString())
    }
}
