package br.com.ixnorio.igreja.conta

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.gson.Gson
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConfiguracoesActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        // Both store links are present, which the share button needs.
        Prefs.infoIgreja = Gson().fromJson(
            """{"id":1,"nome":"Igreja Central","urlAppleStore":"https://apps.apple.example/c","urlGooglePlay":"https://play.example/c"}""",
            IgrejaInfo::class.java)
    }

    @After
    fun semToken() {
        // The push token set by a test is cleared so it does not carry into the next one.
        Robo.tokenPush(null)
    }

    /**
     * Topics are kept per device token. An unknown token gives an empty list.
     */
    private fun topicos(token: String) = ServidorStandIn.objeto("pushTopicos").getAsJsonArray(token)?.map { it.asString } ?: emptyList()

    /**
     * Describes the last started intent: the short class name, or the action's last segment plus
     * its data, plus the text wrapped in a chooser.
     */
    private fun aberta(tela: ConfiguracoesActivity): String {
        val i = shadowOf(tela).nextStartedActivity ?: return "nada"
        val alvo = i.component?.className?.substringAfterLast('.') ?: "${i.action?.substringAfterLast('.')} ${i.dataString ?: ""}"
        return alvo + ((i.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))?.getStringExtra(Intent.EXTRA_TEXT)?.let { " $it" } ?: "")
    }

    @Test
    fun interruptoresGuardamAEscolhaEMudamOsTopicosDaIgreja() {
        Robo.tokenPush("token-aparelho")
        // The device starts subscribed to news only, with the event switch off in Prefs.
        ServidorStandIn.objeto("pushTopicos").add("token-aparelho", JsonArray().apply { add("igreja_1_noticias") })
        Prefs.notificacaoEventos = false
        val tela = Robo.abrir(ConfiguracoesActivity::class.java).get()
        val eventos = tela.findViewById<CompoundButton>(R.id.switchEventos)
        val noticias = tela.findViewById<CompoundButton>(R.id.switchNoticias)
        assertTrue(!eventos.isChecked && noticias.isChecked)

        eventos.performClick()
        noticias.performClick()
        assertTrue(Prefs.notificacaoEventos && !Prefs.notificacaoNoticias)
        // Topic changes are asynchronous. The test ends with events subscribed, news removed, and
        // the prime flag set.
        assertTrue(Robo.esperar { Prefs.primePushTopicoEventos && topicos("token-aparelho") == listOf("igreja_1_eventos") })
    }

    @Test
    fun linksCompartilharVersaoTrocarIgrejaESobre() {
        val tela = Robo.abrir(ConfiguracoesActivity::class.java).get()
        assertEquals("Igreja Central", tela.findViewById<TextView>(R.id.textNomeIgreja).text.toString())
        assertEquals("Versão 3.2.11", tela.findViewById<TextView>(R.id.versao).text.toString())
        val clicar = { id: Int -> tela.findViewById<View>(id).performClick(); aberta(tela) }
        assertEquals("VIEW https://www.igreja.example/privacidade", clicar(R.id.btnPrivacidade))
        assertEquals("VIEW https://www.igreja.example/termos", clicar(R.id.btnTermos))
        // The double space comes from the chooser's empty data.
        assertEquals("CHOOSER  Baixe o aplicativo da Igreja Central. Android: https://play.example/c iPhone: https://apps.apple.example/c", clicar(R.id.btnShare))
        assertEquals("ListaIgrejasActivity", clicar(R.id.trocarIgreja))
        assertEquals("SobreActivity", clicar(R.id.btnSobreInpeace))

        // Without a push token the switch keeps only the choice; without both store links, no share.
        tela.findViewById<CompoundButton>(R.id.switchEventos).performClick()
        // Waits so a topic request would have been sent. None may be.
        Robo.esperar(1000) { false }
        assertFalse(Prefs.notificacaoEventos)
        assertFalse(ServidorStandIn.recebidos.any { it.contains("/v1/topics") })
        // Dropping the Apple Store link hides Share.
        Prefs.infoIgreja = Prefs.infoIgreja!!.copy(urlAppleStore = null)
        val semLoja = Robo.abrir(ConfiguracoesActivity::class.java).get()
        assertEquals(View.GONE, semLoja.findViewById<View>(R.id.btnShare).visibility)
    }
}
