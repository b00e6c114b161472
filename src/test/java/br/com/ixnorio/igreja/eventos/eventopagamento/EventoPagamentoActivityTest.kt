package br.com.ixnorio.igreja.eventos.eventopagamento

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.eventos.EventoActivity
import br.com.ixnorio.igreja.eventos.IngressosActivity
import br.com.ixnorio.igreja.eventos.TipoIngressoAdapter
import br.com.ixnorio.igreja.eventos.entrar
import br.com.ixnorio.igreja.eventos.ocioso
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoActivity
import br.com.ixnorio.igreja.stubs.RotasEventos
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import kotlinx.android.synthetic.main.activity_evento_pagamento.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class EventoPagamentoActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @After
    fun pendentes() {
        // The flag lives on RotasEventos and outlives a single test, so it is reset here or the
        // next test would pay with approvals on.
        RotasEventos.aprovarPagamentos = false
    }

    /**
     * Set by pagar(), so recreate() in a test only works after pagar() has run.
     */
    private lateinit var controle: ActivityController<Activity>

    /** From the event screen, as the person gets there: one "Ingresso individual" (R$ 50) of the Congresso. */
    private fun pagar(email: String = "maria@igreja.example"): EventoPagamentoActivity {
        entrar(email)
        Prefs.onCLickID = 1
        val evento = Robo.abrir(EventoActivity::class.java).get() as EventoActivity
        val tipos = evento.findViewById<RecyclerView>(R.id.recyclerTiposIngresso)
        // All five ticket types must be bound before position 1, the individual ticket, is
        // touched.
        assertTrue(Robo.esperar { (tipos.adapter?.itemCount ?: 0) == 5 })
        // The condition never holds, so this only waits out the full 300 before the click.
        Robo.esperar(300) { false }
        (tipos.findViewHolderForAdapterPosition(1) as TipoIngressoAdapter.TipoIngressoViewHolder).btnAdd.performClick()
        evento.findViewById<View>(R.id.btnContinuar).performClick()
        controle = Robo.abrir(shadowOf(evento).nextStartedActivity)
        val tela = controle.get() as EventoPagamentoActivity
        // All six payment methods must be listed before a test picks one by its label.
        assertTrue(Robo.esperar { tela.radioMetodos.childCount == 6 })
        return tela
    }

    private fun EventoPagamentoActivity.metodo(nome: String) =
        (0 until radioMetodos.childCount).map { radioMetodos.getChildAt(it) as RadioButton }.first { it.text == nome }.performClick()

    private fun EventoPagamentoActivity.cartao(i: Int) {
        Robo.esperar { (recyclerCartoes.adapter?.itemCount ?: 0) > i }
        // Measuring and laying out gives the list a size so it binds its rows; otherwise
        // findViewHolderForAdapterPosition returns null.
        recyclerCartoes.measure(0, 0); recyclerCartoes.layout(0, 0, 1080, 2000)
        recyclerCartoes.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
    }

    private fun EventoPagamentoActivity.finalizar() {
        btnFinalizar.performClick()
        // The ProgressDialog shown while paying is skipped; this waits for the result dialog.
        assertTrue(Robo.esperar { ShadowDialog.getLatestDialog().let { it !is ProgressDialog && it.isShowing } })
    }

    private fun textosDoDialogo() = Robo.textos(ShadowDialog.getLatestDialog().window!!.decorView)

    /**
     * The last record is the payment just made.
     */
    private fun ultimoPagamento() = ServidorStandIn.lista("pagamentosEventos").last()

    @Test
    fun cartaoSalvoComTaxaEParcelasFicaEmAnalise() {
        val tela = pagar()
        // Card fee example: R$ 50,00 plus R$ 2,25 (4.5%) gives R$ 52,25.
        assertEquals(listOf("R$ 50,00", "R$ 2,25", "R$ 52,25"), listOf(tela.valorIngressos, tela.valorTaxa, tela.valorTotal).map { it.text.toString() })
        tela.btnFinalizar.performClick()
        // With no card chosen, finishing only shows a toast and sends nothing.
        assertEquals("Escolha um cartão.", ShadowToast.getTextOfLatestToast())

        tela.cartao(0)
        tela.btnParcelas.performClick()
        val parcelas = { tela.findViewById<RecyclerView>(R.id.recycler_view_parcelas) }
        assertTrue(Robo.esperar { parcelas()?.adapter?.itemCount == 5 })
        parcelas().measure(0, 0); parcelas().layout(0, 0, 1080, 2000)
        // Position 1 is the two-installment option.
        parcelas().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        Robo.esperar(300) { false }
        assertTrue(tela.btnParcelas.text.startsWith("2x"))

        tela.finalizar()
        assertTrue(tela.getString(R.string.evento_cartao_pagamento_analise) in textosDoDialogo())
        // The stored value includes the fee, and the payment stays "aguardando" while
        // RotasEventos.aprovarPagamentos is off.
        assertEquals(listOf("aguardando", 52.25, 2), ultimoPagamento().let { listOf(it.get("situacao").asString, it.get("valor").asDouble, it.get("parcelas").asInt) })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnFinalizarCartao).performClick()
        ocioso()
        assertEquals(Activity.RESULT_OK, shadowOf(tela).resultCode)
        assertTrue(tela.isFinishing)
    }

    @Test
    fun parcelasRecriadasPeloSistemaVoltamAoPagamento() {
        val tela = pagar()
        tela.cartao(0)
        tela.btnParcelas.performClick()
        assertTrue(Robo.esperar { tela.findViewById<RecyclerView>(R.id.recycler_view_parcelas)?.adapter?.itemCount == 5 })
        // Recreated with the installment list open, the new screen comes back to the payment
        // without that list.
        controle.recreate()
        val nova = controle.get() as EventoPagamentoActivity
        assertTrue(Robo.esperar { nova.findViewById<View>(R.id.recycler_view_parcelas) == null })
    }

    @Test
    fun cartaoVencidoMostraOErroEAprovadoMostraOsIngressos() {
        // With approvals on, the card at position 1 is refused as expired.
        RotasEventos.aprovarPagamentos = true
        val tela = pagar()
        tela.cartao(1)
        tela.finalizar()
        assertTrue("Pagamento não aprovado: cartão vencido." in textosDoDialogo())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ocioso()
        // The refused card is deleted from its row and the deletion confirmed.
        tela.recyclerCartoes.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.delete_button_credit_card).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ocioso()
        assertTrue(Robo.esperar { tela.recyclerCartoes.adapter?.itemCount == 1 })
        // The card is gone on the server as well, not only from the list.
        assertEquals(listOf(1, 3), ServidorStandIn.lista("cartoesUsuarios").map { it.get("id").asInt })

        tela.cartao(0)
        // An approved payment goes straight to the tickets screen.
        tela.btnFinalizar.performClick()
        val ingressos = Robo.proximaTela(tela).get()
        assertEquals(IngressosActivity::class.java, ingressos.javaClass)
        assertEquals("Inscrição confirmada!", ShadowToast.getTextOfLatestToast())
        assertTrue("Ingresso individual" in Robo.textos(ingressos))
    }

    @Test
    fun boletoAbreOLinkEPicpayProcessaAteCancelar() {
        val boleto = pagar()
        boleto.metodo("Boleto bancário")
        // Boleto fee example: R$ 50,00 plus R$ 2,50 gives R$ 52,50.
        assertEquals("R$ 52,50", boleto.valorTotal.text.toString())
        boleto.finalizar()
        assertTrue(boleto.getString(R.string.evento_boleto_gerado) in textosDoDialogo())
        // The boleto link opens as an ACTION_VIEW intent with the payment's url.
        val navegador = shadowOf(boleto).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navegador.action)
        assertEquals(ultimoPagamento().get("url").asString, navegador.dataString)

        // A second purchase in the same test; controle now holds this screen.
        val picpay = pagar()
        picpay.metodo("PicPay")
        // PicPay fee example: R$ 50,00 plus R$ 1,00 gives R$ 51,00.
        assertEquals("R$ 51,00", picpay.valorTotal.text.toString())
        picpay.finalizar()
        assertTrue(picpay.getString(R.string.evento_picpay_processando) in textosDoDialogo())
        assertEquals(ultimoPagamento().get("url").asString, shadowOf(picpay).nextStartedActivity.dataString)
        // Cancelling the processing dialog still closes the screen with RESULT_OK.
        ShadowDialog.getLatestDialog().cancel()
        ocioso()
        assertTrue(picpay.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picpay).resultCode)
    }

    @Test
    fun dinheiroInscreveEFecha() {
        val tela = pagar()
        tela.metodo("Dinheiro (na secretaria)")
        // Cash has no fee, so the fee row is hidden.
        assertEquals(View.GONE, tela.layoutTaxa.visibility)
        tela.finalizar()
        assertTrue(tela.getString(R.string.evento_dinheiro_inscricao_feita) in textosDoDialogo())
        assertEquals("DINHEIRO", ultimoPagamento().get("metodoPagamento").asString)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnFinalizar).performClick()
        ocioso()
        assertEquals(Activity.RESULT_OK, shadowOf(tela).resultCode)
    }

    @Test
    fun semDocumentosPedeOsDadosAntesDoNovoCartao() {
        // This account has no saved card, so the no-cards message shows.
        val tela = pagar("joao@igreja.example")
        tela.metodo("Cartão de crédito (Wirecard)")
        assertEquals(View.VISIBLE, tela.msgSemCartoes.visibility)
        tela.btnNovoCartao.performClick()
        val intent = shadowOf(tela).nextStartedActivity
        // The chosen gateway, 2, is passed to the card form.
        assertEquals(2, intent.getIntExtra("idGatewayPagamento", 0))
        val cartao = Robo.abrir(intent).get() as CadastroCartaoActivity
        // Gateway 2 hides the CEP field.
        assertTrue(Robo.esperar { cartao.findViewById<View>(R.id.cep).visibility == View.GONE })
        preencher(cartao, "4111111111111111", "JOAO PEREIRA", "12/30", "123")
        cartao.findViewById<View>(R.id.btnFinalizar).performClick()
        Robo.esperar(300) { false }
        // Instead of finishing, saving opens the TAG_ATT_DADOS fragment to ask for the missing
        // data first.
        assertTrue(cartao.supportFragmentManager.findFragmentByTag("TAG_ATT_DADOS") != null)
    }

    companion object {
        /**
         * Fills number, name, expiry and CVV only; CEP and holder fields are left to the caller.
         */
        fun preencher(tela: Activity, numero: String, nome: String, validade: String, cvv: String) {
            listOf(R.id.numeroCartaoNovo to numero, R.id.nomeCartaoNovo to nome, R.id.validadeNovo to validade, R.id.cvvNovo to cvv)
                .forEach { (id, texto) -> tela.findViewById<android.widget.EditText>(id).setText(texto) }
        }
    }
}
