package br.com.ixnorio.igreja.oracoes

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.int
import br.com.ixnorio.igreja.stubs.str
import br.com.ixnorio.igreja.utils.Prefs
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Text of the latest toast, or null if none was shown; the plano tests import it too.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/**
 * The server's current record for prayer [id], or null once it has been deleted.
 */
fun oracaoNoServidor(id: Int) = ServidorStandIn.lista("oracoes").firstOrNull { it.int("id") == id }

@RunWith(RobolectricTestRunner::class)
class OracoesActivityTest {

    /**
     * Church 1 with terms accepted; login is left to each test because the third one starts with
     * no user.
     */
    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
    }

    /**
     * Only rows already laid out have a holder; the !! fails the test if the position is off
     * screen.
     */
    private fun linha(lista: RecyclerView, posicao: Int): View = lista.findViewHolderForAdapterPosition(posicao)!!.itemView

    @Test
    fun doMenuMostraAPrimeiraPaginaEAProximaAoRolar() {
        Robo.logarMaria()
        // Ten requests (ids 21 to 30) join the two already on the server, making 12, so the first
        // page of 10 cannot hold them all.
        for (i in 1..10) ServidorStandIn.colecao("oracoes").add(JsonParser().parse(
            """{"id":${20 + i},"igreja":1,"idUsuario":2,"nome":"João","mensagem":"Pedido $i","motivo":"Outros",
               "flagPublicarMural":1,"flagAtivo":1,"mensagens":[],"orando":[]}"""))
        val mural = Robo.proximaTela(Telas.menu("Prayers")).get()
        assertTrue(mural is OracoesActivity)
        val lista = mural.findViewById<RecyclerView>(R.id.recyclerOracoes)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 10 })
        assertTrue(Robo.textos(mural).containsAll(listOf("Prayers", "Pedido 10", "Pedido 9")))

        // Reaching row 9 must fetch the next page: the 2 remaining requests, for 12 rows in all.
        Robo.rolarAte(lista, 9)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 12 })
        lista.scrollToPosition(11)
        assertTrue(Robo.esperar { "Peço oração pela saúde da minha mãe, que fará uma cirurgia." in Robo.textos(mural) })
        assertEquals(12, lista.adapter?.itemCount)
    }

    @Test
    fun oraMandaMensagemComAsChecagensEApagaOProprioPedido() {
        Robo.logarMaria()
        val mural = Robo.abrir(OracoesActivity::class.java).get()
        val lista = mural.findViewById<RecyclerView>(R.id.recyclerOracoes)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 2 })
        // Extra pause so rows 0 and 1 are bound before their holders are taken.
        Robo.esperar(300) { false }
        // Row 0 is João's request (id 2) and row 1 is Maria's (id 1), as the server checks below
        // rely on.
        val doJoao = linha(lista, 0)
        val daMaria = linha(lista, 1)
        // Only the logged-in user's own request shows the options button.
        assertEquals(View.INVISIBLE, doJoao.findViewById<View>(R.id.btnOpcoes).visibility)
        assertEquals(View.VISIBLE, daMaria.findViewById<View>(R.id.btnOpcoes).visibility)

        // "I pray" on Maria's own request (João already prays for it)
        daMaria.findViewById<View>(R.id.imagemCurtida).performClick()
        assertEquals("2", daMaria.findViewById<TextView>(R.id.pessoasOrando).text.toString())
        assertTrue(Robo.esperar { oracaoNoServidor(1)!!.getAsJsonArray("orando").any { it.asJsonObject.int("idUsuario") == 1 } })
        daMaria.findViewById<View>(R.id.imagemCurtida).performClick() // already prayed: nothing more
        assertEquals("2", daMaria.findViewById<TextView>(R.id.pessoasOrando).text.toString())

        // support message: name and text are checked before sending
        doJoao.findViewById<View>(R.id.envieMensagem).performClick()
        val dialogo = ShadowDialog.getLatestDialog()
        assertEquals("Envie uma mensagem de apoio para João", dialogo.findViewById<TextView>(R.id.info_apoio).text.toString())
        val nome = dialogo.findViewById<EditText>(R.id.nome)
        assertEquals("Maria", nome.text.toString())
        // The name comes filled with the user's name; it is cleared to hit the name check, which
        // runs before the message check.
        nome.setText("")
        dialogo.findViewById<Button>(R.id.btnEnviar).performClick()
        assertEquals("Informe seu nome.", toast())
        nome.setText("Maria")
        dialogo.findViewById<Button>(R.id.btnEnviar).performClick()
        assertEquals("Escreva a mensagem.", toast())
        dialogo.findViewById<EditText>(R.id.mensagem).setText("Força, João!")
        dialogo.findViewById<Button>(R.id.btnEnviar).performClick()
        assertTrue(Robo.esperar { toast() == "Mensagem enviada." })
        assertFalse(dialogo.isShowing)
        assertEquals("Força, João!", oracaoNoServidor(2)!!.getAsJsonArray("mensagens").last().asJsonObject.str("mensagem"))

        // a row opens the prayer
        doJoao.findViewById<View>(R.id.content).performClick()
        assertEquals(OracaoActivity::class.java.name, shadowOf(mural).nextStartedActivity.component?.className)
        // Opening a row stores its id in Prefs.onCLickID, the same value OracaoActivity reads.
        assertEquals(2, Prefs.onCLickID)

        // own request: options, delete, the wall reloads
        daMaria.findViewById<View>(R.id.btnOpcoes).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnExcluir).performClick()
        // Deleting removes the record on the server and the wall reloads down to 1 row.
        assertTrue(Robo.esperar { oracaoNoServidor(1) == null && lista.adapter?.itemCount == 1 })
    }

    @Test
    fun semUsuarioOMenuPedeLoginEONovoPedidoRecarregaOMural() {
        // With no user, the menu item shows a login dialog instead of opening the wall.
        Telas.menu("Prayers")
        assertTrue(Robo.esperar { "Faça login para acessar esta área." in Robo.textos(ShadowDialog.getLatestDialog().window!!.decorView) })
        val semUsuario = Robo.abrir(OracoesActivity::class.java).get()
        assertTrue(Robo.esperar { semUsuario.findViewById<View>(R.id.msgFail).visibility == View.VISIBLE })
        assertTrue(semUsuario.findViewById<FloatingActionButton>(R.id.novaOracao).visibility != View.VISIBLE)

        Robo.logarMaria()
        val mural = Robo.abrir(OracoesActivity::class.java).get()
        val lista = mural.findViewById<RecyclerView>(R.id.recyclerOracoes)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 2 })
        val botao = mural.findViewById<FloatingActionButton>(R.id.novaOracao)
        assertEquals(View.VISIBLE, botao.visibility)
        botao.performClick()
        val form = Robo.proximaTela(mural).get()
        assertTrue(form is NovaOracaoActivity)

        val motivo = form.findViewById<Spinner>(R.id.motivo)
        // Five reasons are loaded; index 2 is saved as "Trabalho".
        assertTrue(Robo.esperar { motivo.adapter?.count == 5 })
        form.findViewById<Button>(R.id.btnPublicar).performClick()
        assertEquals("Escreva a mensagem.", toast())
        form.findViewById<EditText>(R.id.mensagem).setText("Pela minha viagem.")
        motivo.setSelection(2)
        form.findViewById<CheckBox>(R.id.publicarMural).isChecked = true
        form.findViewById<Button>(R.id.btnPublicar).performClick()
        assertTrue(Robo.esperar { form.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(form).resultCode)
        // The new request is stored under id 5.
        val nova = oracaoNoServidor(5)!!
        assertEquals("Trabalho", nova.str("motivo"))
        assertEquals(1, nova.int("flagPublicarMural"))

        // Robolectric does not route the form's result back on its own, so it is delivered by
        // hand; RESULT_OK is what makes the wall reload.
        shadowOf(mural).receiveResult(form.intent, Activity.RESULT_OK, null)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 3 })
        assertTrue("Pela minha viagem." in Robo.textos(mural))
    }
}
