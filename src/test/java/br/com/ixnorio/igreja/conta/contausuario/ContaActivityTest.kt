package br.com.ixnorio.igreja.conta.contausuario

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.carteirinha.LoginCarteirinhaActivity
import br.com.ixnorio.igreja.conta.CadastroEnderecoActivity
import br.com.ixnorio.igreja.conta.cadastro.CadastroActivity
import br.com.ixnorio.igreja.conta.cartoesusuario.CartoesUsuarioActivity
import br.com.ixnorio.igreja.conta.dialogoCom
import br.com.ixnorio.igreja.conta.entrar
import br.com.ixnorio.igreja.conta.escolher
import br.com.ixnorio.igreja.conta.noDialogo
import br.com.ixnorio.igreja.conta.registro
import br.com.ixnorio.igreja.eventos.InscricoesActivity
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Every test runs on the account screen Maria reached through the menu.
 */
@RunWith(RobolectricTestRunner::class)
class ContaActivityTest {

    private lateinit var controle: ActivityController<Activity>
    private lateinit var conta: Activity

    /** Maria logs in and opens her account from the menu's account button. */
    @Before
    fun servidor() {
        Robo.servidor()
        entrar()
        // Changed on the server after the login, so the account screen must show server data and
        // update Prefs.
        registro("usuarios", 1).addProperty("telefone", "+55 11 90000-0001") // changed elsewhere since the login
        val menu = Robo.abrir(MainScrollActivity::class.java).get()
        // performClick returns true only once a listener is set, so this waits for both the
        // membership flag and a working button.
        assertTrue(Robo.esperar { Prefs.carteirinhaMembro && menu.findViewById<View>(R.id.btnConta).performClick() })
        // The controller is kept so tests can pause and resume the account screen to make it
        // reload.
        controle = Robo.abrir(shadowOf(menu).nextStartedActivity)
        conta = controle.get()
    }

    /** Taps [id] on [tela] and opens the screen it starts. */
    private fun abrir(id: Int, tela: Activity = conta): Activity {
        tela.findViewById<View>(id).performClick()
        return Robo.abrir(shadowOf(tela).nextStartedActivity).get()
    }

    private fun campo(tela: Activity, id: Int) = tela.findViewById<EditText>(id)

    @Test
    fun contaMostraOsDadosDoServidorEAbreCartoesInscricoesECarteirinha() {
        val textos = listOf("Maria Souza", "maria@igreja.example", "+55 11 90000-0001", "Igreja Central", "Avenida Paulista, 1000 - Apto 12, São Paulo/SP")
        // The cards button becomes visible later, so it is awaited with the texts.
        assertTrue(Robo.esperar { Robo.textos(conta).containsAll(textos) && conta.findViewById<View>(R.id.btnCartoes).isShown })
        assertEquals("+55 11 90000-0001", Prefs.usuario?.telefone)

        val cartoes = abrir(R.id.btnCartoes) as CartoesUsuarioActivity
        assertTrue(Robo.esperar { cartoes.findViewById<RecyclerView>(R.id.recyclerCartoes).adapter?.itemCount == 2 })
        assertEquals(InscricoesActivity::class.java, abrir(R.id.btnInscricoes).javaClass)
        assertEquals(LoginCarteirinhaActivity::class.java, abrir(R.id.btnCarteirinha).javaClass)
    }

    @Test
    fun editarDadosSalvaEAContaMostraONovoNome() {
        val cadastro = abrir(R.id.btnEditarDados) as CadastroActivity
        with(cadastro.binding) {
            assertTrue(Robo.esperar { camposPersonalizados.childCount == 6 && igrejaUsuario.text == "Igreja: Igreja Central" })
            // The form is filled from the server, with dates as dd/mm/yyyy and one child.
            assertEquals("Maria Souza 12/04/1985 Casado(a) 18/09/2010 Professor(a) Congregação Centro 1",
                listOf(nome, sobrenome, nascimento, estadoCivil, casamento, ocupacao, congregacao, qntFilhos).joinToString(" ") { it.text.toString() })
            // The second custom field is a radio group whose saved answer is checked.
            val radio = camposPersonalizados.getChildAt(1) as RadioGroup
            assertEquals("Louvor", radio.findViewById<TextView>(radio.checkedRadioButtonId).text)
            nome.setText("")
            btnConfirmar.performClick()
            assertTrue(dialogoCom("Informe o seu nome e sobrenome."))
            nome.setText("Maria")
            nascimento.setText("31021985")
            btnConfirmar.performClick()
            assertTrue(dialogoCom("Informe uma data válida (dd/mm/aaaa)."))
            // Failed checks must not send any PUT.
            assertTrue(ServidorStandIn.recebidos.none { it.startsWith("PUT") })
            nascimento.setText("12041985")
            sobrenome.setText("Souza Lima")
            btnConfirmar.performClick()
        }
        assertTrue(Robo.esperar { cadastro.isFinishing })
        assertEquals("Dados atualizados.", ShadowToast.getTextOfLatestToast())
        val maria = registro("usuarios", 1)
        // Only the edited fields change; the marital status stays 1 and the dates are sent as
        // yyyy-mm-dd.
        assertEquals("Souza Lima 1985-04-12 1 2010-09-18", listOf("sobrenome", "dataNascimento", "estadoCivil", "dataAniversarioCasamento").joinToString(" ") { maria.get(it).asString })
        controle.pause().resume()
        // The account screen shows the new name only after it reloads on resume.
        assertTrue(Robo.esperar { "Maria Souza Lima" in Robo.textos(conta) })
    }

    @Test
    fun enderecosComBuscaDoCepBrEUsEExclusao() {
        val novo = abrir(R.id.btnAddEndereco) as CadastroEnderecoActivity
        novo.findViewById<View>(R.id.btnConfirmar).performClick()
        // An empty form flags the address field with a one-space error.
        assertEquals(" ", novo.findViewById<TextInputLayout>(R.id.enderecoInputLayout).error)
        // The country list has loaded when the field becomes clickable and no country is chosen
        // yet.
        assertTrue(Robo.esperar { novo.paisEscolhido == null && novo.findViewById<View>(R.id.pais).hasOnClickListeners() })
        escolher(campo(novo, R.id.pais), 0)
        // The postal-code lookup runs when the field loses focus, hence the focus move on the next
        // line.
        campo(novo, R.id.cep).apply { setText("01001000"); requestFocus() }
        campo(novo, R.id.complemento).requestFocus()
        assertTrue(Robo.esperar { campo(novo, R.id.uf).text.toString() == "SP" })
        assertEquals("Praça da Sé São Paulo", "${campo(novo, R.id.endereco).text} ${campo(novo, R.id.cidade).text}")
        campo(novo, R.id.complemento).setText("Sala 2")
        novo.findViewById<View>(R.id.btnConfirmar).performClick()
        assertTrue(Robo.esperar { novo.isFinishing })

        controle.pause().resume()
        val lista = conta.findViewById<ViewGroup>(R.id.listaEnderecos)
        // Saved addresses are listed as "street - complement, city/state".
        assertTrue(Robo.esperar { "Praça da Sé - Sala 2, São Paulo/SP" in Robo.textos(lista) })
        // Row 0 is Maria's existing address, record 1, whose postal code is shown below.
        lista.getChildAt(0).performClick()
        val edicao = Robo.abrir(shadowOf(conta).nextStartedActivity).get() as CadastroEnderecoActivity
        assertTrue(Robo.esperar { campo(edicao, R.id.pais).text.toString() == "Brasil" })
        assertEquals("01310100", campo(edicao, R.id.cep).text.toString())
        // Switching the country clears the address filled for the previous one.
        escolher(campo(edicao, R.id.pais), 1)
        assertEquals("", campo(edicao, R.id.endereco).text.toString())
        campo(edicao, R.id.cep).apply { setText("90210"); requestFocus() }
        campo(edicao, R.id.endereco).requestFocus()
        assertTrue(Robo.esperar { campo(edicao, R.id.cidade).text.toString() == "Beverly Hills" })
        campo(edicao, R.id.endereco).setText("Rodeo Drive, 1")
        edicao.findViewById<View>(R.id.btnConfirmar).performClick()
        assertTrue(Robo.esperar { edicao.isFinishing })
        val primeiro = registro("usuarioEnderecos", 1)
        // The US lookup fills state CA, and the country is stored as 2.
        assertEquals("Rodeo Drive, 1 Beverly Hills CA 90210 2", listOf("logradouro", "cidade", "estado", "codigoPostal", "pais").joinToString(" ") { primeiro.get(it).asString })

        // The edit form lists the same addresses; row 1 is the one added above.
        val enderecos = (abrir(R.id.btnEditarDados) as CadastroActivity).binding.listaEnderecos
        assertTrue(Robo.esperar { enderecos.childCount == 2 })
        enderecos.getChildAt(1).performClick()
        noDialogo(R.id.btnExcluir)
        assertTrue(Robo.esperar { enderecos.childCount == 1 })
        assertEquals(listOf("Rodeo Drive, 1"), ServidorStandIn.lista("usuarioEnderecos").map { it.get("logradouro").asString })
    }

    @Test
    fun trocarAIgrejaDoUsuario() {
        val lista = abrir(R.id.btnTrocarIgreja)
        // The church list is opened in change-church mode.
        assertTrue(lista.intent.getBooleanExtra(ListaIgrejasActivity.TROCA_IGREJA_INTENT, false))
        val igrejas = lista.findViewById<RecyclerView>(R.id.lista_igrejas_recyclerview)
        assertTrue(Robo.esperar { "Igreja do Bairro" in Robo.textos(igrejas) })
        (0 until igrejas.childCount).map { igrejas.getChildAt(it) }.first { "Igreja do Bairro" in Robo.textos(it) }.performClick()
        noDialogo(R.id.alert_yes_button)
        assertTrue(Robo.esperar { lista.isFinishing })
        assertEquals("Igreja do Bairro", Prefs.usuario?.igreja?.nome)
        // The server record of user 1 now points to church 2.
        assertEquals(2, registro("usuarios", 1).get("igreja").asInt)
    }

    @Test
    fun sairEsqueceOUsuarioEGuardaOEmailParaOPush() {
        conta.findViewById<View>(R.id.btnSair).performClick()
        noDialogo(R.id.alert_yes_button)
        assertTrue(Robo.esperar { conta.isFinishing })
        // The e-mail is kept after logout so the push subscription can still be removed.
        assertEquals("maria@igreja.example", Prefs.primePushEmailToUnsubscribe)
        // Null only when user, profile and token are all cleared.
        assertNull(Prefs.user ?: Prefs.usuario ?: Prefs.token)
        assertEquals(MainScrollActivity::class.java.name, shadowOf(conta).nextStartedActivity.component?.className)
    }
}
