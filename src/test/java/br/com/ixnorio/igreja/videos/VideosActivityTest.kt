package br.com.ixnorio.igreja.videos

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.cultos.CultoAoVivoActivity
import br.com.ixnorio.igreja.cultos.Midia
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.str
import br.com.ixnorio.igreja.utils.Prefs
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class VideosActivityTest {
    private lateinit var servidor: String

    @Before
    fun servidor() {
        // The Vimeo playlist address checked in the first test starts with this base address.
        servidor = Robo.servidor()
    }

    /**
     * Waits until the adapter holds exactly itens rows; the test fails if it never does.
     */
    private fun lista(tela: android.app.Activity, itens: Int): RecyclerView {
        val lista = tela.findViewById<RecyclerView>(R.id.recyclerVideos)
        assertTrue(Robo.esperar { lista.adapter?.itemCount == itens })
        return lista
    }

    /**
     * player is a private field of VideoExternoActivity, so it is read by reflection; null means
     * no player was made.
     */
    private fun player(tela: android.app.Activity): SimpleExoPlayer? =
        VideoExternoActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(tela) as SimpleExoPlayer?

    @Test
    fun doMenuListaOsVideosMostraOAoVivoEAbreYoutubeEVimeo() {
        val tela = Midia.abrirDoMenu("Videos").get()
        assertEquals(VideosActivity::class.java, tela.javaClass)
        val lista = lista(tela, 3)
        assertEquals(listOf("Estudo: O Sermão do Monte", "Culto de Ação de Graças", "Testemunho da Missão"),
            Midia.textos(lista, 3, R.id.titulo))
        // A Vimeo video in the list turns sharing off.
        assertEquals(View.GONE, Midia.linha(lista, 0).findViewById<View>(R.id.btnCompartilhar).visibility)

        // The live block shows only after loading, so it is waited for before the label and the
        // button are checked.
        assertTrue(Robo.esperar { tela.findViewById<View>(R.id.aoVivo).visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, tela.findViewById<View>(R.id.labelVideos).visibility)
        tela.findViewById<View>(R.id.btnAoVivo).performClick()
        // The click's intent is not really launched; the shadow hands it back so it can be
        // checked.
        val aoVivo = shadowOf(tela).nextStartedActivity
        assertEquals(CultoAoVivoActivity::class.java.name, aoVivo.component?.className)
        assertEquals("aoVivoCentr1", aoVivo.getStringExtra("idYoutube"))

        Midia.linha(lista, 0).performClick()
        val youtube = Robo.proximaTela(tela).get()
        assertEquals(YoutubeFullscreenActivity::class.java, youtube.javaClass)
        assertEquals("https://www.youtube.com/embed/sermaoMonte1?autoplay=1&fs=1",
            shadowOf(youtube.findViewById<WebView>(R.id.webviewYoutube)).lastLoadedUrl)

        // Vimeo: the HLS address from Vimeo's config goes to ExoPlayer, which starts playing it.
        Midia.linha(lista, 2).performClick()
        val vimeo = Robo.proximaTela(tela).get()
        assertEquals(VideoExternoActivity::class.java, vimeo.javaClass)
        // The player is created some time after the activity opens, so the test waits for it
        // before reading it.
        assertTrue(Robo.esperar { player(vimeo) != null })
        val exo = player(vimeo)!!
        assertEquals("${servidor}vod.vimeo.example/76979871/playlist.m3u8", exo.currentMediaItem?.playbackProperties?.uri.toString())
        assertTrue(exo.playWhenReady)
        assertTrue(Robo.esperar { exo.playbackState != Player.STATE_IDLE })
        assertEquals(View.VISIBLE, vimeo.findViewById<View>(R.id.btnPlayPause).visibility)
    }

    @Test
    fun semVimeoCompartilhaOLinkDoVideo() {
        // filter copies the matching videos first, so removing them from the collection does not
        // disturb the loop; only the two non-Vimeo videos remain.
        ServidorStandIn.colecao("videos").let { videos -> videos.filter { it.asJsonObject.str("vimeo") != "" }.forEach { videos.remove(it) } }
        // Church id 1 appears in the path of the shared link.
        Prefs.idIgreja360 = 1
        val tela = Robo.abrir(Intent(Robo.contexto, VideosActivity::class.java).putExtra("titulo", "Videos")).get()
        val botao = Midia.linha(lista(tela, 2), 0).findViewById<View>(R.id.btnCompartilhar)
        assertEquals(View.VISIBLE, botao.visibility)
        botao.performClick()
        val envio = shadowOf(tela).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, envio.action)
        assertEquals("Assista \"Estudo: O Sermão do Monte\": https://admin.churchapp.example/pt/1/compartilhamento/video/sermaoMonte1",
            envio.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun igrejaSemVideosAvisaEVimeoDesconhecidoMostraOErro() {
        // The test expects church 2 to have no videos: the empty-list message shows and the live
        // block stays hidden.
        Prefs.idIgreja360 = 2
        val tela = Robo.abrir(Intent(Robo.contexto, VideosActivity::class.java)).get()
        val msg = tela.findViewById<TextView>(R.id.msgFailVideos)
        assertTrue(Robo.esperar { msg.visibility == View.VISIBLE })
        assertEquals(Midia.texto(R.string.video_vazio), msg.text)
        assertEquals(View.GONE, tela.findViewById<View>(R.id.aoVivo).visibility)

        // An unknown Vimeo id must end in the error message without a player being created.
        val vimeo = Robo.abrir(Intent(Robo.contexto, VideoExternoActivity::class.java)
            .putExtra("idVimeo", "000").putExtra("habilitarBotoes", true)).get()
        assertTrue(Robo.esperar { vimeo.findViewById<View>(R.id.msgErro).visibility == View.VISIBLE })
        assertEquals(null, player(vimeo))
    }

    @Test
    fun twitchRecriadaMostraUmSoPlayer() {
        val controle = Robo.abrir(TwitchFullscreenActivity::class.java,
            Intent(Robo.contexto, TwitchFullscreenActivity::class.java).putExtra("twitchUrl", "https://player.twitch.example/?channel=igreja"))
        // After recreate, the restored fragment must not be joined by a second one.
        controle.recreate()
        assertEquals(1, controle.get().supportFragmentManager.fragments.size)
    }
}
