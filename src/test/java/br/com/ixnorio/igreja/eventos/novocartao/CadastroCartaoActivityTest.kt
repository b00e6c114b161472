package br.com.ixnorio.igreja.eventos.novocartao

import android.content.Intent
import android.view.View
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.database.IgrejaDatabase
import br.com.ixnorio.igreja.eventos.entrar
import br.com.ixnorio.igreja.eventos.eventopagamento.EventoPagamentoActivityTest.Companion.preencher
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import kotlinx.android.synthetic.main.activity_evento_novo_cartao.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CadastroCartaoActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        entrar("maria@igreja.example")
        // the church's payment methods (and gateway keys), as the start stores them
        runBlocking { IgrejaDatabase.getDatabase(Robo.contexto).igrejaDao().insertAllMetodosPagamento360(API.create().getMetodosPagamento(1).metodosPagamento!!) }
    }

    private fun abrir(idGateway: Int): CadastroCartaoActivity {
        val tela = Robo.abrir(CadastroCartaoActivity::class.java, Intent(Robo.contexto, CadastroCartaoActivity::class.java).putExtra("idGatewayPagamento", idGateway)).get()
        // The listener is attached only once the form is ready; a click before that does nothing.
        assertTrue(Robo.esperar { tela.btnFinalizar.hasOnClickListeners() })
        return tela
    }

    private fun CadastroCartaoActivity.aviso(): String? {
        // Reset so a toast from an earlier check cannot satisfy this one.
        ShadowToast.reset()
        btnFinalizar.performClick()
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * User 1's cards as "masked number/gateway id", in server order.
     */
    private fun salvos() = ServidorStandIn.lista("cartoesUsuarios").filter { it.get("usuario").asInt == 1 }.map { it.get("cartao").asString + "/" + it.get("idGatewayPagamento").asInt }

    @Test
    fun asSeteConferenciasAvisamOQueFalta() {
        val wirecard = abrir(2)
        assertEquals(View.GONE, wirecard.cep.visibility)
        assertEquals(View.GONE, wirecard.layoutNaoTitular.visibility)
        // The checks run in order and each click reports the first field still missing.
        assertEquals("Informe os 16 dígitos do cartão.", wirecard.aviso())
        wirecard.numeroCartaoNovo.setText("4111111111111111")
        // The last four digits show on the card image as they are typed.
        assertEquals("1111", wirecard.ultimosNumeroCartaoBg.text.toString())
        assertEquals("Informe o nome impresso no cartão.", wirecard.aviso())
        wirecard.nomeCartaoNovo.setText("MARIA SOUZA")
        assertEquals("Informe a validade (MM/AA).", wirecard.aviso())
        // Typed without the slash, "1230" passes as the expiry.
        wirecard.validadeNovo.setText("1230")
        assertEquals("Informe o código de segurança (3 dígitos).", wirecard.aviso())
        wirecard.cvvNovo.setText("123")
        // Unchecking the holder switch shows the holder's CPF and birth date.
        wirecard.switchTitular.isChecked = false
        assertEquals(View.VISIBLE, wirecard.layoutNaoTitular.visibility)
        // A CPF of one repeated digit is rejected; 52998224725 passes.
        wirecard.cpf.setText("11111111111")
        assertEquals("Informe um CPF válido.", wirecard.aviso())
        wirecard.cpf.setText("52998224725")
        wirecard.textDateDynamicField.setText("0101")
        assertEquals("Informe a data de nascimento do titular.", wirecard.aviso())

        val cardConnect = abrir(1)
        // Gateway 1 has no holder switch but asks for the CEP.
        assertEquals(View.GONE, cardConnect.switchTitular.visibility)
        preencher(cardConnect, "4111111111111111", "MARIA SOUZA", "12/30", "123")
        assertEquals("Informe o CEP.", cardConnect.aviso())
        // None of the failed attempts saved a card; only the three cards user 1 already had are
        // listed.
        assertEquals(listOf("411111XXXXXX1111/1", "550000XXXXXX0005/1", "424242XXXXXX4242/5"), salvos())
    }

    @Test
    fun cadaGatewayTokenizaESalvaOCartao() {
        val cardConnect = abrir(1)
        preencher(cardConnect, "5500000000000004", "MARIA SOUZA", "12/30", "123")
        cardConnect.cep.setText("01310100")
        cardConnect.btnFinalizar.performClick()
        assertTrue(Robo.esperar { cardConnect.isFinishing })

        val stripe = abrir(5)
        preencher(stripe, "4000056655665556", "MARIA SOUZA", "11/31", "321")
        stripe.cep.setText("01310100")
        stripe.btnFinalizar.performClick()
        assertTrue(Robo.esperar { stripe.isFinishing })

        val wirecard = abrir(2)
        preencher(wirecard, "5105105105105100", "MARIA SOUZA", "10/32", "456")
        wirecard.btnFinalizar.performClick()
        assertTrue(Robo.esperar { wirecard.isFinishing })
        // drop(3) skips the cards user 1 already had; each new card keeps its first six and last
        // four digits, e.g. 5500000000000004 becomes 550000XXXXXX0004, with its gateway id.
        assertEquals(listOf("550000XXXXXX0004/1", "400005XXXXXX5556/5", "510510XXXXXX5100/2"), salvos().drop(3))
    }
}
