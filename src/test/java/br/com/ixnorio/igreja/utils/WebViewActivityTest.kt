package br.com.ixnorio.igreja.utils

import android.content.Intent
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.main.Telas
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    private fun carregou(tela: android.app.Activity) = shadowOf(tela.findViewById<WebView>(R.id.webview)).lastLoadedUrl

    @Test
    fun doMenuAPaginaComSeuTitulo_OAtendimentoComSeuEndereco_ESemEnderecoNada() {
        // The Bible item opens its page with the menu item's name as the title.
        val biblia = Telas.doMenu("Bible")
        assertEquals("Bible", biblia.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("https://biblia.igreja.example/", carregou(biblia))

        // No title extra is given; the bot screen still shows "Atendimento".
        val bot = Robo.abrir(Intent(Robo.contexto, WebViewBotActivity::class.java).putExtra("url", "https://bot.igreja.example/chat")).get()
        assertEquals("Atendimento", bot.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("https://bot.igreja.example/chat", carregou(bot))
        // Back closes the bot screen.
        bot.onBackPressed()
        assertTrue(bot.isFinishing)

        // Without a "url" extra neither screen loads anything.
        assertNull(carregou(Robo.abrir(WebViewActivity::class.java).get()))
        assertNull(carregou(Robo.abrir(WebViewBotActivity::class.java).get()))
    }
}
