package br.com.ixnorio.igreja.podcast

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.cultos.Midia
import br.com.ixnorio.igreja.streaming.StreamingService
import com.google.android.exoplayer2.Player
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PodcastActivityTest {
    private lateinit var servidor: String

    @Before
    fun servidor() {
        servidor = Robo.servidor()
    }

    private fun linha(lista: RecyclerView, i: Int) = Midia.linha(lista, i)
    private fun titulos(lista: RecyclerView) = Midia.textos(lista, lista.adapter!!.itemCount, R.id.titulo)
    /**
     * Gives the string "null" when there is no player or no item, because toString runs on a null
     * value.
     */
    private fun uri(tela: PodcastActivity) = tela.exoPlayer?.currentMediaItem?.playbackProperties?.uri.toString()

    @Test
    fun doMenuTocaPausaTrocaDeEpisodioEParaNoServico() {
        val servico = Midia.servico()
        val controle = Midia.abrirDoMenu("Podcast")
        val tela = controle.get() as PodcastActivity
        assertEquals(Midia.texto(R.string.podcast_titulo), tela.findViewById<Toolbar>(R.id.toolbar).title)
        val lista = tela.findViewById<RecyclerView>(R.id.recycler)
        // The list and the player are ready at different times, so both are awaited.
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 3 && tela.exoPlayer != null })
        // Rows run from the highest episode down: row 0 plays 3.wav and row 1 plays 2.wav.
        assertEquals(listOf("Jovens: Propósito e vocação", "Episódio 2: Oração em família", "Episódio 1: Fé no dia a dia"), titulos(lista))
        assertEquals("Podcast", (servico.get().onBind(Intent()) as StreamingService.VideoServiceBinder).typeStreaming)

        // Play: the episode's audio goes to the service's player; its bar takes the duration and follows the position.
        linha(lista, 0).findViewById<View>(R.id.btnPlay).performClick()
        // Each tap must deliver exactly one value to the service; the whole list is compared.
        assertEquals(listOf(4), Midia.entregar(servico))
        val exo = tela.exoPlayer!!
        assertEquals("${servidor}podcast.igreja.example/episodios/3.wav", uri(tela))
        assertTrue(exo.playWhenReady)
        val barra = linha(lista, 0).findViewById<ProgressBar>(R.id.progress)
        // The bar's max is the duration in ms, truncated to Int.
        assertTrue(Robo.esperar { exo.duration > 0 && barra.max == exo.duration.toInt() })
        exo.seekTo(1500)
        assertTrue(Robo.esperar { barra.progress >= 1500 })

        linha(lista, 0).findViewById<View>(R.id.btnPause).performClick()
        assertEquals(listOf(1), Midia.entregar(servico))
        assertFalse(exo.playWhenReady)
        assertEquals(View.VISIBLE, linha(lista, 0).findViewById<View>(R.id.btnPlay).visibility)

        // Another episode: the first keeps where it stopped.
        linha(lista, 1).findViewById<View>(R.id.btnPlay).performClick()
        assertEquals(listOf(4), Midia.entregar(servico))
        assertEquals("${servidor}podcast.igreja.example/episodios/2.wav", uri(tela))
        assertTrue(exo.playWhenReady)
        // Switching episodes must leave row 0's bar where it stopped, at 1500 ms or later.
        assertTrue(Robo.esperar { linha(lista, 0).findViewById<ProgressBar>(R.id.progress).progress >= 1500 })

        // Leaving the screen must stop the player, make the service stop itself and leave no bound
        // connection.
        controle.pause().stop().destroy()
        assertEquals(listOf(3), Midia.entregar(servico))
        assertEquals(Player.STATE_IDLE, exo.playbackState)
        assertTrue(shadowOf(servico.get()).isStoppedBySelf)
        assertTrue(shadowOf(Robo.contexto).boundServiceConnections.isEmpty())
    }

    @Test
    fun buscaFiltraOsEpisodiosECompartilhaComOsLinksDasLojas() {
        Midia.carregarIgreja(1)
        val tela = Robo.abrir(Intent(Robo.contexto, PodcastActivity::class.java).putExtra("titulo", "Podcast")).get()
        val lista = tela.findViewById<RecyclerView>(R.id.recycler)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == 3 })
        val busca = tela.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        busca.setQuery("oração", true)
        assertEquals(listOf("Episódio 2: Oração em família"), titulos(lista))
        busca.setQuery("natal", true)
        assertEquals(0, lista.adapter!!.itemCount)
        // An empty query brings back all three episodes.
        busca.setQuery("", false)
        assertEquals(3, lista.adapter!!.itemCount)

        linha(lista, 0).findViewById<View>(R.id.btnCompartilhar).performClick()
        val envio = shadowOf(tela).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, envio.action)
        // The share text quotes the title and ends with the two store links, one per line.
        assertEquals("Ouça \"Jovens: Propósito e vocação\" no app Igreja\nAndroid: https://play.google.com/store/apps/details?id=br.com.ixnorio.igreja" +
            "\niOS: https://apps.apple.example/app/igreja-central", envio.getStringExtra(Intent.EXTRA_TEXT))
    }
}
