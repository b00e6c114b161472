package br.com.ixnorio.igreja.cultos

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.LoginActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.WebViewFragment
import br.com.ixnorio.igreja.utils.WebViewFragmentChat
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CultoAoVivoActivityTest {
    /**
     * Both the logged-in and the anonymous chat load this address, which holds the video id and
     * the app's package as embed domain.
     */
    private val chat = "https://www.youtube.com/live_chat?v=aoVivoCentr1&embed_domain=br.com.ixnorio.igreja"

    @Before
    fun servidor() {
        Robo.servidor()
        // The player reads the gateway address from Prefs.infoIgreja, so the church info is stored
        // before every test.
        Midia.carregarIgreja(1)
    }

    /** Opens the live screen and taps the broadcast, as a person does; returns the player. */
    private fun abrirPlayer(): AppCompatActivity {
        val aoVivo = Robo.abrir(Intent(Robo.contexto, AoVivoActivity::class.java).putExtra("titulo", "Live")).get()
        assertTrue(Robo.esperar { aoVivo.findViewById<View>(R.id.mainLayout).visibility == View.VISIBLE })
        aoVivo.findViewById<View>(R.id.imagem).performClick()
        return Robo.proximaTela(aoVivo).get() as AppCompatActivity
    }

    private fun aba(tela: AppCompatActivity, posicao: Int): Fragment {
        val pager = tela.findViewById<ViewPager>(R.id.pager)
        pager.currentItem = posicao
        // The pager fills its adapter asynchronously, so a fragment can only be picked once it
        // holds pages.
        Robo.esperar { pager.adapter!!.count > 0 }
        // ViewPager keeps neighbouring tabs resumed too, so the tab on screen is told apart by its
        // visible hint.
        return tela.supportFragmentManager.fragments.first { it.isResumed && it.userVisibleHint }
    }

    private fun url(fragmento: Fragment) = shadowOf(fragmento.requireView().findViewById<WebView>(R.id.webview)).lastLoadedUrl

    @Test
    fun logadoMostraOVideoEAsAbasDeChatDoacoesEBiblia() {
        // Logged in, the chat tab is a plain WebViewFragment; without login it is a
        // WebViewFragmentChat.
        Robo.logarMaria()
        // another gateway naming the app only in its path gets no user or token
        Prefs.infoIgreja = Prefs.infoIgreja!!.copy(urlGatewayPagamentoExterno = "https://doacoes.igreja.example/igrejaapp")
        val tela = abrirPlayer()
        assertEquals(CultoAoVivoActivity::class.java, tela.javaClass)
        assertEquals("Live", tela.findViewById<Toolbar>(R.id.toolbar).title)
        // The video is embedded with autoplay=1, so it starts without a tap.
        assertEquals("https://www.youtube.com/embed/aoVivoCentr1?autoplay=1",
            shadowOf(tela.findViewById<WebView>(R.id.webviewVideo)).lastLoadedUrl)

        val abas = tela.findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Chat", "Doações", "Bíblia"), (0 until abas.tabCount).map { abas.getTabAt(it)!!.text.toString() })
        val chatLogado = aba(tela, 0)
        assertTrue(chatLogado is WebViewFragment)
        assertEquals(chat, url(chatLogado))
        assertEquals("https://doacoes.igreja.example/igrejaapp", url(aba(tela, 1)))
        assertEquals("https://biblia.igreja.example/", url(aba(tela, 2)))
    }

    @Test
    fun semLoginOChatPedeUmNomeOuOLogin() {
        val tela = abrirPlayer()
        val chatAberto = aba(tela, 0)
        assertTrue(chatAberto is WebViewFragmentChat)
        assertEquals(chat, url(chatAberto))
        val botao = chatAberto.requireView().findViewById<View>(R.id.btn_chat_web)

        // An empty name is refused with a message; a name enters the chat under it.
        botao.performClick()
        val dialogo = ShadowAlertDialog.getLatestAlertDialog()
        // A tap while the name field is still empty.
        dialogo.findViewById<View>(R.id.btn_chat_nome).performClick()
        assertEquals(Midia.texto(R.string.aovivo_chat_nome_empty), ShadowToast.getTextOfLatestToast())
        // After the refusal the dialog stays open, so the name can be typed without reopening it.
        assertTrue(dialogo.isShowing)
        dialogo.findViewById<EditText>(R.id.nome_ao_vivo_chat).setText("Ana")
        dialogo.findViewById<View>(R.id.btn_chat_nome).performClick()
        assertEquals("$chat&username=Ana", url(chatAberto))
        // Once the chat has a name, the button is hidden.
        assertEquals(View.GONE, botao.visibility)

        // Login: the login screen opens for a result; once logged in, the chat gets the session.
        val outra = abrirPlayer()
        val chatOutro = aba(outra, 0)
        chatOutro.requireView().findViewById<View>(R.id.btn_chat_web).performClick()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btn_chat_login).performClick()
        val login = shadowOf(outra).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component?.className)
        // The session has to be stored before the result arrives, because the chat reads it on
        // RESULT_OK; the token and user in the address come from it.
        Robo.logarMaria()
        shadowOf(outra).receiveResult(login.intent, Activity.RESULT_OK, null)
        assertEquals("$chat&token=token-maria&user=1", url(chatOutro))

        // a page that finishes loading after the chat's view is gone changes nothing
        val cliente = shadowOf(chatOutro.requireView().findViewById<WebView>(R.id.webview)).webViewClient
        outra.supportFragmentManager.beginTransaction().remove(chatOutro).commitNow()
        // A null WebView and a removed fragment; the test passes only if this call does not throw.
        cliente.onPageFinished(null, chat)
    }
}
