package br.com.ixnorio.igreja.carteirinha

import android.app.Activity
import android.view.View
import android.widget.EditText
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.contausuario.ContaActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.gson.JsonNull
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginCarteirinhaActivityTest {

    @Before
    fun logada() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Robo.logarMaria()
        Prefs.carteirinhaMembro = true // the menu sets it when the church has the card module
    }

    /**
     * Fills both fields and taps confirm. Each test checks the outcome afterwards through a toast
     * or the next screen.
     */
    private fun confirmar(tela: Activity, matricula: String, cpf: String) {
        tela.findViewById<EditText>(R.id.matricula).setText(matricula)
        tela.findViewById<EditText>(R.id.cpf).setText(cpf)
        tela.findViewById<View>(R.id.btnConfirmar).performClick()
    }

    @Test
    fun daContaAMatriculaEOCpfAbremACarteirinha() {
        val conta = Robo.abrir(ContaActivity::class.java).get()
        conta.findViewById<View>(R.id.btnCarteirinha).performClick()
        val login = Robo.proximaTela(conta).get()
        confirmar(login, "2024-0001", "52998224725")
        // Eleven typed digits are shown masked as 3.3.3-2, for example 52998224725 becomes
        // 529.982.247-25.
        assertEquals("529.982.247-25", login.findViewById<EditText>(R.id.cpf).text.toString())
        val carteirinha = Robo.proximaTela(login).get()
        assertEquals(CarteirinhaActivity::class.java, carteirinha.javaClass)
        assertTrue(Robo.textos(carteirinha).containsAll(listOf("MARIA SOUZA", "2024-0001", "DIACONISA", "CONGREGAÇÃO CENTRO", "31/12/2026")))
        // Once the card opens, the login screen finishes and the card's enrollment number is kept
        // in Prefs.
        assertTrue(login.isFinishing)
        assertEquals("2024-0001", Prefs.carteirinha?.matricula)
    }

    @Test
    fun confereMatriculaECpfAntesEDepoisDoServidor() {
        val login = Robo.abrir(LoginCarteirinhaActivity::class.java).get()
        fun aviso(matricula: String, cpf: String): String {
            // Cleared so a toast from the previous attempt is not read as this one's answer.
            ShadowToast.reset()
            confirmar(login, matricula, cpf)
            Robo.esperar { ShadowToast.getLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        // The first two are refused before any request: an empty enrollment, and a CPF whose check
        // digits fail. The next two come back from the server.
        assertEquals("Informe a matrícula.", aviso("", "52998224725"))
        assertEquals("Informe um CPF válido.", aviso("2024-0001", "12345678900"))
        // 11144477735 is a valid CPF, but it is not the one stored for enrollment 2024-0001.
        assertEquals("O CPF não confere com o da matrícula.", aviso("2024-0001", "11144477735"))
        assertEquals("Não foi possível carregar a carteirinha.", aviso("2024-9999", "52998224725"))
        // Removing the card's CPF must not let a different CPF through.
        ServidorStandIn.lista("usuarioCarteirinhas").first().add("cpf", JsonNull.INSTANCE) // a card without a CPF
        assertEquals("O CPF não confere com o da matrícula.", aviso("2024-0001", "11144477735"))
        // No refusal stores a card or opens a screen.
        assertNull(Prefs.carteirinha)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
