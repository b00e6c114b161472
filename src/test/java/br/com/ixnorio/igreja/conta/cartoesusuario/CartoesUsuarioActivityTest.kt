package br.com.ixnorio.igreja.conta.cartoesusuario

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.eventos.entrar
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CartoesUsuarioActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        entrar("maria@igreja.example")
    }

    @Test
    fun listaOsCartoesDoGatewayEExcluiAposConfirmar() {
        // as the account screen starts it, with the church's card gateway
        val tela = Robo.abrir(CartoesUsuarioActivity::class.java, Intent(Robo.contexto, CartoesUsuarioActivity::class.java).putExtra("idGateWayPagamento", 1)).get()
        val lista = tela.findViewById<RecyclerView>(R.id.recyclerCartoes)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 2 })
        // RecyclerView creates no view holders until it is measured and laid out.
        lista.measure(0, 0); lista.layout(0, 0, 1080, 2000)
        // Only the last four digits of the card number are shown.
        assertEquals("••• ••• ••• 1111", Robo.textos(lista.findViewHolderForAdapterPosition(0)!!.itemView).first())

        // Row 1 is the card ending 0005; it is tried twice, first declining and then confirming.
        val excluir = { lista.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.deleteButtonCreditCard).performClick() }
        excluir()
        assertTrue("Excluir o cartão final 0005?" in Robo.textos(ShadowDialog.getLatestDialog().window!!.decorView))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_no_button).performClick()
        excluir()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.alert_yes_button).performClick()
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 1 })
        // Only the confirmed deletion removes a record, card 2, leaving 1 and 3.
        assertEquals(listOf(1, 3), ServidorStandIn.lista("cartoesUsuarios").map { it.get("id").asInt })

        tela.findViewById<View>(R.id.btnAddCartao).performClick()
        val novo = shadowOf(tela).nextStartedActivity
        assertEquals(CadastroCartaoActivity::class.java.name, novo.component!!.className)
        // The new-card screen receives the same gateway id, 1.
        assertEquals(1, novo.getIntExtra("idGatewayPagamento", 0))
    }
}
