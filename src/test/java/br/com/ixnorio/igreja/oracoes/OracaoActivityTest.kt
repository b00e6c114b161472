package br.com.ixnorio.igreja.oracoes

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.int
import br.com.ixnorio.igreja.stubs.str
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OracaoActivityTest {

    /**
     * Each test starts from a fresh server with church 1 and Maria logged in; the second test logs
     * her out midway, so the order of its steps matters.
     */
    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Robo.logarMaria()
    }

    @Test
    fun mostraOPedidoComMensagensEQuemOraOraECompartilha() {
        // OracaoActivity loads the prayer whose id is in Prefs.onCLickID, so it has to be set
        // before the screen opens.
        Prefs.onCLickID = 1
        val tela = Robo.abrir(OracaoActivity::class.java).get()
        // Server data arrives after the screen opens; the texts are only read once the single
        // message row exists.
        assertTrue(Robo.esperar { tela.findViewById<RecyclerView>(R.id.recyclerMensagens).adapter?.itemCount == 1 })
        assertTrue(Robo.textos(tela).containsAll(listOf("Saúde", "Peço oração pela saúde da minha mãe, que fará uma cirurgia.",
            "Maria", "Estou orando por vocês!", "João Pereira")))
        assertEquals("1", tela.findViewById<TextView>(R.id.pessoasOrando).text.toString())

        tela.findViewById<View>(R.id.orando).performClick()
        assertEquals("2", tela.findViewById<TextView>(R.id.pessoasOrando).text.toString())
        // The count on screen goes up at once, but the server record is updated later, hence the
        // wait for Maria (idUsuario 1) to appear in "orando".
        assertTrue(Robo.esperar { oracaoNoServidor(1)!!.getAsJsonArray("orando").any { it.asJsonObject.int("idUsuario") == 1 } })
        tela.findViewById<View>(R.id.orando).performClick() // already prayed: nothing more
        assertEquals("2", tela.findViewById<TextView>(R.id.pessoasOrando).text.toString())

        tela.findViewById<View>(R.id.btnCompartilhar).performClick()
        val escolha = shadowOf(tela).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, escolha.action)
        val texto = escolha.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(texto, texto.startsWith("Ore por Maria comigo."))
    }

    @Test
    fun comentaUmPedidoSemMensagensSoComTextoEPedidoInexistenteFechaComAviso() {
        Prefs.onCLickID = 2
        val tela = Robo.abrir(OracaoActivity::class.java).get()
        assertTrue(Robo.esperar { "Orem pela minha entrevista de emprego na segunda-feira." in Robo.textos(tela) })
        tela.findViewById<View>(R.id.btnEnviarComentario).performClick()
        // A 500 ms wait on a condition that never holds gives an empty comment time to reach the
        // server; no POST may have been recorded.
        Robo.esperar(500) { false }
        assertFalse(ServidorStandIn.recebidos.any { it.startsWith("POST") })

        tela.findViewById<EditText>(R.id.comentarioEnviar).setText("Amém")
        tela.findViewById<View>(R.id.btnEnviarComentario).performClick()
        assertTrue(Robo.esperar { toast() == "Mensagem enviada." })
        // Short pause after the toast so the sent message is in the list before the texts are
        // read.
        Robo.esperar(300) { false }
        assertTrue(Robo.textos(tela).containsAll(listOf("Amém", "Maria")))
        assertEquals("Amém", oracaoNoServidor(2)!!.getAsJsonArray("mensagens").last().asJsonObject.str("mensagem"))

        Prefs.user = null // logged out, "I pray" only asks to log in
        val deslogada = Robo.abrir(OracaoActivity::class.java).get()
        assertTrue(Robo.esperar { "Orem pela minha entrevista de emprego na segunda-feira." in Robo.textos(deslogada) })
        val antes = deslogada.findViewById<TextView>(R.id.pessoasOrando).text.toString()
        deslogada.findViewById<View>(R.id.orando).performClick()
        assertEquals(antes, deslogada.findViewById<TextView>(R.id.pessoasOrando).text.toString())

        // No prayer has id 99 on the server, so the screen must close itself and show the
        // load-failure toast.
        Prefs.onCLickID = 99
        val outra = Robo.abrir(OracaoActivity::class.java).get()
        assertTrue(Robo.esperar { outra.isFinishing })
        assertEquals("Não foi possível carregar a oração.", toast())
    }
}
