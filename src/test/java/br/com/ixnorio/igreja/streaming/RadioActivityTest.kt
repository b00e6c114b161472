package br.com.ixnorio.igreja.streaming

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.cultos.Midia
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The main menu's radio bar is off in this build (bool main_radio), so only the radio screen is run. */
@RunWith(RobolectricTestRunner::class)
class RadioActivityTest {
    private lateinit var servidor: String

    @Before
    fun servidor() {
        servidor = Robo.servidor()
    }

    @Test
    fun tocaPausaEAoSairParaARadio() {
        val servico = Midia.servico()
        // The binder is taken before the screen opens so its typeStreaming can be watched.
        val binder = servico.get().onBind(Intent()) as StreamingService.VideoServiceBinder
        val url = "${servidor}radio.igreja.example/igreja-central.mp3"
        val controle = Robo.abrir(Intent(Robo.contexto, RadioActivity::class.java).putExtra("titulo", "Radio").putExtra("url", url))
        val tela = controle.get()
        assertEquals("Radio", tela.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("Radio", tela.findViewById<TextView>(R.id.tituloRadio).text)
        // The screen sets typeStreaming only after binding, so the test waits for it.
        assertTrue(Robo.esperar { binder.typeStreaming == "RadioActivity" })

        tela.findViewById<View>(R.id.btnPlayRadio).performClick()
        assertEquals(listOf(0), Midia.entregar(servico))
        val exo = binder.exoPlayerInstance!!
        assertEquals(url, exo.currentMediaItem?.playbackProperties?.uri.toString())
        assertTrue(exo.playWhenReady)
        // ENDED is accepted too, so a stream that finishes quickly still passes.
        assertTrue(Robo.esperar { exo.playbackState == Player.STATE_READY || exo.playbackState == Player.STATE_ENDED })
        assertEquals(View.VISIBLE, tela.findViewById<View>(R.id.btnPauseRadio).visibility)

        tela.findViewById<View>(R.id.btnPauseRadio).performClick()
        assertEquals(listOf(1), Midia.entregar(servico))
        assertFalse(exo.playWhenReady)
        assertEquals(View.VISIBLE, tela.findViewById<View>(R.id.btnPlayRadio).visibility)

        // Leaving the screen must send one more value to the service and bring the player back to
        // IDLE.
        controle.pause().stop().destroy()
        assertEquals(listOf(3), Midia.entregar(servico))
        assertEquals(Player.STATE_IDLE, exo.playbackState)
    }

    @Test
    fun semTituloUsaONomeDaRadio() {
        // With no "titulo" extra and an empty url, the title falls back to the radio_titulo
        // string.
        val tela = Robo.abrir(Intent(Robo.contexto, RadioActivity::class.java).putExtra("url", "")).get()
        assertEquals(Midia.texto(R.string.radio_titulo), tela.findViewById<TextView>(R.id.tituloRadio).text)
    }
}
