package br.com.ixnorio.igreja.eventos

import android.view.View
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.eventos.eventopagamento.EventoPagamentoActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import kotlinx.android.synthetic.main.activity_evento.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EventoActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        // onCLickID picks the event the screen loads; the list screen sets it when an event is
        // tapped.
        Prefs.onCLickID = 1
    }

    private fun abrir(): EventoActivity {
        val tela = Robo.abrir(EventoActivity::class.java).get()
        // Five ticket types, one for each case checked: free, paid, sold out, not yet on sale and
        // expired.
        assertTrue(Robo.esperar { tela.recyclerTiposIngresso.adapter?.itemCount == 5 })
        // An unconditional 300 ms wait, so the rows are bound before their holders are read.
        Robo.esperar(300) { false }
        return tela
    }

    private fun EventoActivity.linha(i: Int) = recyclerTiposIngresso.findViewHolderForAdapterPosition(i) as TipoIngressoAdapter.TipoIngressoViewHolder

    /**
     * A hidden view gives null, so one assert checks both visibility and text.
     */
    private fun TextView.visivel() = if (visibility == View.VISIBLE) text.toString() else null

    @Test
    fun mostraOsTiposDeIngressoComPrecoTaxaLimiteESituacao() {
        entrar("maria@igreja.example")
        val tela = abrir()
        assertEquals("Congresso de Jovens", tela.nome.text.toString())
        val gratis = tela.linha(0)
        assertEquals(listOf("Grátis", null), listOf(gratis.preco.text.toString(), gratis.taxa.visivel()))
        // maria already holds one of the two free tickets she may have
        gratis.btnAdd.performClick()
        assertEquals("1", gratis.quantidade.text.toString())
        // Adding one reaches the limit of two, so the add button turns off.
        assertFalse(gratis.btnAdd.isEnabled)
        gratis.btnRemover.performClick()
        assertEquals("0", gratis.quantidade.text.toString())
        // At zero, the remove button turns off.
        assertFalse(gratis.btnRemover.isEnabled)

        val pago = tela.linha(1)
        assertEquals("R$ 50,00", pago.preco.text.toString())
        assertEquals(View.VISIBLE, pago.taxa.visibility)
        pago.btnInfo.performClick()
        assertTrue("Inclui almoço nos três dias e acesso ao conteúdo exclusivo." in Robo.textos(ShadowDialog.getLatestDialog().window!!.decorView))

        assertEquals("Esgotado", tela.linha(2).tag.visivel())
        assertTrue(tela.linha(3).obs.visivel()!!.startsWith("Disponível a partir de"))
        assertEquals("Expirado", tela.linha(4).tag.visivel())
        (tela.recyclerTiposIngresso.adapter as TipoIngressoAdapter).bindViewHolder(pago, 2) // the row on sale reused for the sold-out one
        assertEquals(listOf("Esgotado", View.GONE, View.GONE), listOf(pago.tag.visivel(), pago.btnAdd.visibility, pago.quantidade.visibility))
        // The tickets button is shown only to a user who holds tickets; without login it stays
        // hidden.
        assertEquals(View.VISIBLE, tela.btnVerIngressos.visibility)
        tela.btnVerIngressos.performClick()
        val ingressos = Robo.proximaTela(tela).get()
        assertEquals(IngressosActivity::class.java, ingressos.javaClass)
        assertEquals(listOf("Entrada gratuita", "Ingresso individual"), (ingressos as IngressosActivity).let { t ->
            (0 until 2).map { (t.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerIngressos).findViewHolderForAdapterPosition(it) as IngressosAdapter.IngressoViewHolder).titulo.text.toString() }
        })
    }

    @Test
    fun ingressoPagoVaiAoPagamentoEGratuitoInscreveEAbreOsIngressos() {
        entrar("joao@igreja.example")
        val tela = abrir()
        val pago = tela.linha(1)
        pago.btnAdd.performClick()
        pago.btnAdd.performClick()
        // Two tickets at R$ 50,00 make R$ 100,00.
        assertEquals("R$ 100,00", tela.valorTotal.text.toString())
        tela.btnContinuar.performClick()
        val pagamento = shadowOf(tela).nextStartedActivity
        assertEquals(EventoPagamentoActivity::class.java.name, pagamento.component!!.className)
        // The payment screen gets the total as valorIngressos inside the serializable
        // EventoBusiness.
        assertEquals(100f, (pagamento.getSerializableExtra("eventoBusiness") as EventoBusiness).valorIngressos)

        pago.btnRemover.performClick()
        pago.btnRemover.performClick()
        // With only a free ticket, continuing registers through the POST below and opens the
        // tickets, skipping payment.
        tela.linha(0).btnAdd.performClick()
        tela.btnContinuar.performClick()
        val ingressos = Robo.proximaTela(tela).get()
        assertEquals(IngressosActivity::class.java, ingressos.javaClass)
        assertTrue("Entrada gratuita" in Robo.textos(ingressos))
        assertTrue("POST /admin.igreja.example/api/v1/igreja/1/evento/1/inscricoes" in ServidorStandIn.recebidos)
    }

    @Test
    fun semLoginPedeParaEntrar() {
        val tela = abrir()
        assertEquals(View.GONE, tela.btnVerIngressos.visibility)
        tela.linha(0).btnAdd.performClick()
        tela.btnContinuar.performClick()
        assertTrue("Login" in Robo.textos(ShadowDialog.getLatestDialog().window!!.decorView))
        // Without login, a dialog asks for it and no screen is started.
        assertEquals(null, shadowOf(tela).nextStartedActivity)
    }
}
