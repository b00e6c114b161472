package br.com.ixnorio.igreja.doacao

import android.view.View
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.registro
import br.com.ixnorio.igreja.main.Telas
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.int
import br.com.ixnorio.igreja.utils.WebViewActivity
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DoacoesTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun doMenuAPaginaDaIgrejaNoApp() {
        // Once church 1 has an external gateway, the menu item opens that address inside the app's
        // WebViewActivity.
        ServidorStandIn.lista("igrejaInfo").first { it.int("idIgreja") == 1 }
            .addProperty("urlGatewayPagamentoExterno", "https://doacao.igreja.example/doar")
        val pagina = Telas.doMenu("Donations")
        assertEquals(WebViewActivity::class.java, pagina.javaClass)
        assertEquals("https://doacao.igreja.example/doar", pagina.intent.getStringExtra("url"))
        assertEquals("Doações", pagina.intent.getStringExtra("title"))
    }

    @Test
    fun noPlanoLeveOBotaoAbreONavegador_ESemEnderecoAvisaQueVemEmBreve() {
        val menu = Telas.menu("Donations", igreja = 2)
        // For church 2, the item opens the browser at the menu item's own address.
        assertEquals("https://doacoes.igreja.example/igreja-do-bairro", shadowOf(menu).nextStartedActivity.dataString)

        // Renamed, so that the tap waits for the server's item instead of the stored one.
        registro("igrejaMenus", 205).apply { remove("url"); addProperty("nomeIngles", "Give") }
        // Clears earlier toasts, so the latest toast belongs to this tap.
        ShadowToast.reset()
        val semEndereco = Telas.menu("Give", igreja = 2)
        assertEquals("Doações em breve.", ShadowToast.getTextOfLatestToast())
        // Without an address, no screen is started at all.
        assertNull(shadowOf(semEndereco).nextStartedActivity)
    }

    @Test
    fun formasDeDoacaoAbremAPlataformaOuOPicPay() {
        Telas.menu("Donations") // the church's info, as the menu loads it
        val categorias = Robo.abrir(DoacaoCategoriasActivity::class.java).get()
        categorias.findViewById<View>(R.id.cardInpeace).performClick()
        // The first card opens in the app, with the church id 1 at the end of the address.
        assertEquals("https://doacao.igreja.example/igreja/1", shadowOf(categorias).nextStartedActivity.getStringExtra("url"))
        categorias.findViewById<View>(R.id.cardPicpay).performClick()
        val picpay = Robo.proximaTela(categorias).get()
        picpay.findViewById<View>(R.id.btnDoar).performClick()
        assertEquals("https://doacoes.igreja.example/igreja-central", shadowOf(picpay).nextStartedActivity.dataString)
    }
}
