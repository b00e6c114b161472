package br.com.ixnorio.igreja.cultos

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class AoVivoActivityTest {

    @Before
    fun servidor() {
        // Each test needs the server ready before any screen opens, because the screens load their
        // data as soon as they open.
        Robo.servidor()
    }

    @Test
    fun doMenuMostraOCultoAoVivoAsProximasTransmissoesCompartilhaEAbreOPlayer() {
        val tela = Midia.abrirDoMenu("Live").get()
        assertEquals(AoVivoActivity::class.java, tela.javaClass)
        // The layout only becomes visible once the data has arrived, so reading views before this
        // would see empty text.
        assertTrue(Robo.esperar { tela.findViewById<View>(R.id.mainLayout).visibility == View.VISIBLE })
        assertEquals("Live", tela.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(Midia.texto(R.string.aovivo_tag_aovivo), tela.findViewById<TextView>(R.id.tag).text)
        assertEquals("Culto de Celebração ao vivo", tela.findViewById<TextView>(R.id.tituloAoVivo).text)

        // The one-off service ahead (in 5 days, 19:00 UTC) first, then each weekly time of the broadcast services.
        val santaCeia = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { add(Calendar.DAY_OF_MONTH, 5) }.time
        val proximas = tela.findViewById<RecyclerView>(R.id.recyclerProximas)
        // Three rows hold the six texts below: one one-off service and two weekly times, each row
        // giving a title and a time.
        assertTrue(Robo.esperar { proximas.childCount == 3 })
        assertEquals(listOf("Culto de Santa Ceia", SimpleDateFormat("dd/MM/yyyy").format(santaCeia) + " às 19:00",
            "Culto de Celebração", "Domingo às 10:00", "Culto de Celebração", "Domingo às 19:00"), Robo.textos(proximas))

        tela.findViewById<View>(R.id.btnCompartilhar).performClick()
        // Sharing goes through a chooser, so the link sits in the intent carried in EXTRA_INTENT,
        // not in the started intent itself.
        val escolha = shadowOf(tela).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://igreja-central.igrejaapp.example/live", escolha.getStringExtra(Intent.EXTRA_TEXT))

        tela.findViewById<View>(R.id.imagem).performClick()
        val player = shadowOf(tela).nextStartedActivity
        assertEquals(CultoAoVivoActivity::class.java.name, player.component?.className)
        assertEquals("aoVivoCentr1", player.getStringExtra("idYoutube"))
        assertEquals("Live", player.getStringExtra("titulo"))
    }

    @Test
    fun semTransmissaoAoVivoMostraAUltimaESessaoVencidaAvisaEFecha() {
        // Church 2 has no live broadcast, so the tag switches to the last one.
        Prefs.idIgreja360 = 2
        val bairro = Robo.abrir(Intent(Robo.contexto, AoVivoActivity::class.java)).get()
        assertTrue(Robo.esperar { bairro.findViewById<View>(R.id.mainLayout).visibility == View.VISIBLE })
        assertEquals(Midia.texto(R.string.aovivo_tag_ultima), bairro.findViewById<TextView>(R.id.tag).text)
        assertEquals("Culto da Família", bairro.findViewById<TextView>(R.id.tituloAoVivo).text)

        Prefs.idIgreja360 = 1
        // An expired session makes the load fail; the screen shows a toast and finishes instead of
        // showing an empty layout.
        Prefs.token = "token-vencido"
        val vencida = Robo.abrir(Intent(Robo.contexto, AoVivoActivity::class.java).putExtra("titulo", "Live")).get()
        assertTrue(Robo.esperar { vencida.isFinishing })
        assertEquals(Midia.texto(R.string.aovivo_erro), ShadowToast.getTextOfLatestToast())
    }
}
