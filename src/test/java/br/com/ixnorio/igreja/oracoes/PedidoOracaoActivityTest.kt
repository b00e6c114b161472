package br.com.ixnorio.igreja.oracoes

import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.int
import br.com.ixnorio.igreja.stubs.str
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PedidoOracaoActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun itemSemLoginEnviaOPedidoSobOVersiculo() {
        // a church whose prayer item needs no login
        ServidorStandIn.lista("igrejaMenus").first { it.str("codigo") == "INPCAPP_ORACOES" }.add("flagRequerAutenticacao", JsonPrimitive(false))
        // With no login required, the menu opens the request form directly instead of the wall.
        val pedido = Robo.proximaTela(Telas.menu("Prayers")).get()
        assertTrue(pedido is PedidoOracaoActivity)
        val versiculos = ServidorStandIn.lista("versiculos").map { it.str("texto") }
        // Which verse is shown is not fixed, so any text from the server's "versiculos" list
        // passes.
        assertTrue(Robo.esperar { Robo.textos(pedido).any { it in versiculos } })
        val motivo = pedido.findViewById<Spinner>(R.id.motivo)
        assertTrue(Robo.esperar { motivo.adapter?.count == 5 })

        pedido.findViewById<EditText>(R.id.nome).setText("Pedro")
        // A name with no description must stop at the message check.
        pedido.findViewById<Button>(R.id.btnEnviar).performClick()
        assertEquals("Escreva a mensagem.", toast())

        pedido.findViewById<EditText>(R.id.cidade).setText("Campinas")
        pedido.findViewById<EditText>(R.id.estado).setText("SP")
        // Index 1 of the reasons is saved as "Família".
        motivo.setSelection(1)
        pedido.findViewById<EditText>(R.id.descricao).setText("Pela saúde do meu pai.")
        pedido.findViewById<Button>(R.id.btnEnviar).performClick()
        assertTrue(Robo.esperar { pedido.isFinishing })
        assertEquals("Pedido de oração enviado. Estamos orando por você.", toast())
        val novo = ServidorStandIn.lista("oracoes").last()
        // A request sent from this form is saved with flagPublicarMural 0.
        assertEquals(listOf("Pedro", "Campinas", "SP", "Família", "Pela saúde do meu pai.", "0"),
            listOf(novo.str("nome"), novo.str("cidade"), novo.str("estado"), novo.str("motivo"), novo.str("mensagem"), novo.int("flagPublicarMural").toString()))
    }
}
