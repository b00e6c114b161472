package br.com.ixnorio.igreja.conta

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import net.rimoto.intlphoneinput.IntlPhoneInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AtualizaDadosFragmentTest {

    @Before
    fun servidor() {
        Robo.servidor()
        // Logs in as João through the login screen. His profile has no phone and no CPF.
        entrar("joao@igreja.example")
    }

    @Test
    fun semTelefoneECpfOPagamentoPedeOsDadosESalvaNoServidor() {
        // a new Wirecard card, as the saved-cards screen opens it
        val intent = Intent(Robo.contexto, CadastroCartaoActivity::class.java).putExtra("idGatewayPagamento", 2)
        val cartao = Robo.abrir(CadastroCartaoActivity::class.java, intent).get()
        val finalizar = cartao.findViewById<View>(R.id.btnFinalizar)
        // Finish gets its listener only after the screen has loaded.
        assertTrue(Robo.esperar { finalizar.hasOnClickListeners() })
        listOf(R.id.numeroCartaoNovo to "4111111111111111", R.id.nomeCartaoNovo to "JOAO PEREIRA", R.id.validadeNovo to "1230", R.id.cvvNovo to "123")
            .forEach { (id, texto) -> cartao.findViewById<TextView>(id).text = texto }
        finalizar.performClick()
        // Finishing the card opens the data dialog tagged TAG_ATT_DADOS, because phone and CPF are
        // missing.
        assertTrue(Robo.esperar { cartao.supportFragmentManager.findFragmentByTag("TAG_ATT_DADOS")?.view != null })
        val dialogo = cartao.supportFragmentManager.findFragmentByTag("TAG_ATT_DADOS") as AtualizaDadosFragment
        val tela = dialogo.requireView()
        // The birth date comes from the profile, shown as dd/MM/yyyy.
        assertEquals("20/01/1990", tela.findViewById<EditText>(R.id.nascimentoAtualiza).text.toString())
        val salvar = { tela.findViewById<View>(R.id.btnSalvarDados).performClick() }
        salvar()
        assertEquals("Informe um telefone válido.", ShadowToast.getTextOfLatestToast())
        (tela.findViewById<IntlPhoneInput>(R.id.telefoneAtualiza).getChildAt(1) as EditText).setText("+55 21 95555-6666")
        val cpf = tela.findViewById<EditText>(R.id.cpfAtualiza)
        cpf.setText("12345678900")
        salvar()
        assertEquals("Informe um CPF válido.", ShadowToast.getTextOfLatestToast())
        cpf.setText("52998224725") // Maria's
        salvar()
        // The server refuses a CPF already held by another user.
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Este CPF já está cadastrado para outro usuário." })

        cpf.setText("11144477735")
        salvar()
        assertTrue(Robo.esperar { !dialogo.isAdded })
        val joao = registro("usuarios", 2)
        // The phone is saved as country code, space, then digits, for example +55 21955556666. The
        // birth date is saved as yyyy-MM-dd.
        assertEquals("+55 21955556666 1990-01-20", "${joao.get("telefone").asString} ${joao.get("dataNascimento").asString}")
        // The CPF is stored, digits only, as a new user document.
        assertEquals("11144477735", ServidorStandIn.lista("usuarioDocumentos").last().get("numero").asString)
        // The user in Prefs is updated to match the server.
        assertEquals("+55 21955556666", Prefs.usuario?.telefone)
    }
}
