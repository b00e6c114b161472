package br.com.ixnorio.igreja.notificacao

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.eventos.EventoActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.noticias.NoticiaActivity
import br.com.ixnorio.igreja.oracoes.OracaoActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.str
import br.com.ixnorio.igreja.utils.Prefs
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val servico by lazy { Robolectric.setupService(MyFirebaseMessagingService::class.java) }
    private val gerenciador get() = Robo.contexto.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
    }

    @After
    fun semTokenDoFirebase() = lojaDoFirebase("deleteAll")

    @Test
    fun umaMensagemDeEventoPostaANotificacaoQueAbreOEventoEAvisaAAbertura() {
        servico.onMessageReceived(mensagem("Congresso de Jovens", "As inscrições estão abertas.", "id_event" to "1", "messageId" to "msg-1"))

        val notificacao = shadowOf(gerenciador).getNotification(0)
        assertEquals("Congresso de Jovens", notificacao.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("As inscrições estão abertas.", notificacao.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val evento = Robo.abrir(shadowOf(notificacao.contentIntent).savedIntent).get()
        assertEquals(EventoActivity::class.java, evento.javaClass)
        assertEquals(1, Prefs.onCLickID)
        assertTrue(Robo.esperar { "msg-1" in abertas() })
        assertTrue(Robo.esperar { "Congresso de Jovens" in Robo.textos(evento) })
    }

    @Test
    fun cadaMensagemAbreANoticiaAOracaoOuOMenuEComEventosDesligadosNadaEPostado() {
        servico.onMessageReceived(mensagem("Páscoa", "Confira.", "id_noticia" to "1"))
        val noticia = Robo.abrir(shadowOf(gerenciador.activeNotifications.single().notification.contentIntent).savedIntent).get()
        assertEquals(NoticiaActivity::class.java, noticia.javaClass)
        assertTrue(Robo.esperar { "Culto de Páscoa" in Robo.textos(noticia) })

        assertEquals(OracaoActivity::class.java, alvo(mensagem("Oração", "Ore conosco.", "id_oracao" to "3")))
        assertEquals(3, Prefs.onCLickID)
        assertEquals(MainScrollActivity::class.java, alvo(mensagem(null, "Bom dia!")))
        assertEquals("Igreja", shadowOf(gerenciador).getNotification(0).extras.getString(Notification.EXTRA_TITLE))

        Prefs.notificacaoEventos = false
        gerenciador.cancelAll()
        servico.onMessageReceived(mensagem("Congresso", "Inscreva-se.", "id_event" to "1"))
        assertEquals(0, shadowOf(gerenciador).allNotifications.size)
    }

    @Test
    fun umTokenNovoRegistraOAparelhoEOsTopicosDasChavesLigadas() {
        Prefs.notificacaoAoVivo = false
        servico.onNewToken("token-novo")
        val esperados = setOf("all", "igreja_1_all", "igreja_1_noticias", "igreja_1_eventos")
        assertTrue(Robo.esperar { topicos("token-novo") == esperados })
        val aparelho = ServidorStandIn.lista("pushDispositivos").single()
        assertEquals(listOf("token-novo", "com.example.pushapp", "android"), listOf("token", "identifier", "type").map { aparelho.str(it) })
        assertTrue(Robo.esperar { Prefs.primePushTopicoAll && Prefs.primePushTopicoNoticias && Prefs.primePushTopicoEventos })
        assertFalse(Prefs.primePushTopicoVideos)
    }

    @Test
    fun oMenuRegistraAInstalacaoESoComTokenOAparelhoEOsTopicosDoUsuario() {
        Robo.logarMaria()
        Prefs.notificacaoAoVivo = false
        ServidorStandIn.objeto("pushTopicos").add("token-firebase", JsonArray().apply { add("igreja_1_cultos") })

        // Firebase has no token yet: only the installation is registered.
        val controle = Robo.abrir(MainScrollActivity::class.java)
        assertTrue(Robo.esperar { ServidorStandIn.lista("pushInstalacoes").map { it.str("token") } == listOf(Prefs.androidDeviceUUID) })
        Robo.esperar(2000) { false }
        assertTrue(ServidorStandIn.recebidos.none { "/v1/devices/token" in it || "/v1/topics" in it })

        // Once Firebase holds a token, the menu's next resume registers it with the switches' topics.
        lojaDoFirebase("saveToken", "token-firebase")
        controle.pause().resume()
        val esperados = setOf("all", "igreja_1_all", "igreja_1_noticias", "igreja_1_eventos", "maria@igreja.example")
        assertTrue(Robo.esperar { topicos("token-firebase") == esperados })
        assertEquals(listOf("token-firebase"), ServidorStandIn.lista("pushDispositivos").map { it.str("token") })
    }

    /** A message as Firebase hands it over: notification part in the "gcm.n." keys, plus data. */
    private fun mensagem(titulo: String?, corpo: String, vararg dados: Pair<String, String>): RemoteMessage =
        RemoteMessage.Builder("123456789@fcm.googleapis.com").apply {
            addData("gcm.n.e", "1")
            titulo?.let { addData("gcm.n.title", it) }
            addData("gcm.n.body", corpo)
            dados.forEach { addData(it.first, it.second) }
        }.build()

    /** The screen that the notification posted for [mensagem] opens. */
    private fun alvo(mensagem: RemoteMessage): Class<*> {
        servico.onMessageReceived(mensagem)
        return Class.forName(shadowOf(shadowOf(gerenciador).getNotification(0).contentIntent).savedIntent.component!!.className)
    }

    private fun abertas() = ServidorStandIn.lista("pushMensagensAbertas").map { it.str("messageId") }

    private fun topicos(token: String): Set<String> =
        ServidorStandIn.objeto("pushTopicos").getAsJsonArray(token)?.map { it.asString }?.toSet() ?: emptySet()

    /**
     * Firebase's own token store, as it is after Firebase got a token from its servers
     * ("saveToken") or before it got any ("deleteAll"): FirebaseInstanceId.getToken() reads it.
     */
    private fun lojaDoFirebase(operacao: String, token: String? = null) {
        FirebaseInstanceId.getInstance()
        val loja = FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.get(null)
        if (token == null) return loja.javaClass.getMethod(operacao).apply { isAccessible = true }.invoke(loja).let { }
        val remetente = Class.forName("com.google.firebase.iid.Metadata").getDeclaredMethod("getDefaultSenderId", FirebaseApp::class.java)
            .apply { isAccessible = true }.invoke(null, FirebaseApp.getInstance())
        val versao = Robo.contexto.packageManager.getPackageInfo(Robo.contexto.packageName, 0).versionCode.toString()
        loja.javaClass.getMethod(operacao, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(loja, "", remetente, "*", token, versao)
    }
}
