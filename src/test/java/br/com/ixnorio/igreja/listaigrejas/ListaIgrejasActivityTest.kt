package br.com.ixnorio.igreja.listaigrejas

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.BemVindoActivity
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.utils.Prefs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListaIgrejasActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @After
    fun semToken() {
        // Cleared after each test so the next one starts with no push token.
        Robo.tokenPush(null)
    }

    private fun abrir(): ListaIgrejasActivity {
        val tela = Robo.abrir(ListaIgrejasActivity::class.java).get()
        assertTrue(Robo.esperar { lista(tela).size == 2 })
        return tela
    }

    private fun recycler(tela: ListaIgrejasActivity) = tela.findViewById<RecyclerView>(R.id.lista_igrejas_recyclerview)

    /** The names of the rows shown, in order. */
    private fun lista(tela: ListaIgrejasActivity): List<String> {
        val r = recycler(tela)
        // Only attached children are read, so this lists the rows laid out, not the whole adapter.
        return (0 until r.childCount).map { r.getChildAt(it).findViewById<TextView>(R.id.card_igreja_nome).text.toString() }
    }

    private fun tocar(tela: ListaIgrejasActivity, nome: String) {
        // indexOf gives -1 for a name not shown; the view holder is then null and !! throws.
        val i = lista(tela).indexOf(nome)
        recycler(tela).findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        // The condition never holds, so this waits out the full 500 for the sheet or dialog to
        // appear.
        Robo.esperar(500) { false }
    }

    private fun confirmar(tela: ListaIgrejasActivity): View {
        var folha: BottomSheetDialogFragment? = null
        // The sheet's view exists only once the fragment is created, so this polls until it does.
        assertTrue(Robo.esperar { folha = tela.supportFragmentManager.findFragmentByTag("confirmarIgrejaBottomSheet") as BottomSheetDialogFragment?; folha?.view != null })
        val v = folha!!.requireView()
        v.findViewById<Button>(R.id.botaoConfirmar).performClick()
        return v
    }

    private fun dialogo(texto: String): Dialog? =
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && texto in Robo.textos(it.window!!.decorView) }

    @Test
    fun primeiraEscolhaFiltraConfirmaEBaixaOsArquivosDaIgreja() {
        val tela = abrir()
        assertEquals(listOf("Igreja Central", "Igreja do Bairro"), lista(tela))

        val busca = tela.findViewById<EditText>(R.id.lista_igrejas_edit_text)
        busca.setText("vila mariana")
        assertTrue(Robo.esperar { lista(tela) == listOf("Igreja do Bairro") })
        busca.setText("")
        assertTrue(Robo.esperar { lista(tela).size == 2 })

        tocar(tela, "Igreja do Bairro")
        val folha = confirmar(tela)
        assertTrue("Igreja do Bairro" in Robo.textos(folha))
        // With no church chosen before, the choice leads to BemVindoActivity.
        assertEquals(BemVindoActivity::class.java, Robo.proximaTela(tela).get().javaClass)

        assertEquals(2, Prefs.idIgreja360)
        assertEquals("+55 11 5555-6666", Prefs.infoIgreja?.telefone)
        // Choosing a church downloads its assets: hash version, menu logo file and login logo.
        assertEquals("bairro-v1", Prefs.getIgrejaAssetsHashVersion("2"))
        assertTrue(File(tela.filesDir, "assets/2/iconLogoMarcaMenu.png").length() > 0)
        assertTrue("GET /admin.igreja.example/arquivos/igreja/logo-login-bairro.bmp" in ServidorStandIn.recebidos)
    }

    @Test
    fun trocaPelaDistanciaAvisaAIgrejaAtualESaiDosTopicosAntigos() {
        // Already in church 1 with terms accepted and subscribed to two of its topics.
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
        Robo.tokenPush("token-aparelho")
        ServidorStandIn.objeto("pushTopicos").add("token-aparelho", JsonArray().apply { add("igreja_1_all"); add("igreja_1_noticias") })
        shadowOf(Robo.contexto).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // A spot closer to Igreja do Bairro than to Igreja Central.
        val local = Location(LocationManager.GPS_PROVIDER).apply { latitude = -23.5885; longitude = -46.6335; time = System.currentTimeMillis() }
        shadowOf(Robo.contexto.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, local)

        val tela = abrir()
        // With a location the list is sorted by distance, nearest first.
        assertTrue(Robo.esperar { lista(tela) == listOf("Igreja do Bairro", "Igreja Central") })
        assertTrue(tela.findViewById<View>(R.id.lista_igrejas_por_localizacao_label).isShown)
        assertFalse(tela.findViewById<View>(R.id.lista_igrejas_localizacao_holder).isShown)
        val distancias = Robo.textos(recycler(tela)).filter { it.matches(Regex("[0-9.,]+ k?m")) }
        // Distances under a kilometre show in m, the rest in km.
        assertTrue(distancias.toString(), distancias.size == 2 && distancias[0].endsWith(" m") && distancias[1].endsWith(" km"))

        tocar(tela, "Igreja Central")
        // Tapping the current church shows a dialog and opens no confirmation sheet.
        assertTrue(dialogo(tela.getString(R.string.text_church_already_selected)) != null)
        assertEquals(null, tela.supportFragmentManager.findFragmentByTag("confirmarIgrejaBottomSheet"))

        tocar(tela, "Igreja do Bairro")
        confirmar(tela)
        var intent: Intent? = null
        assertTrue(Robo.esperar { intent = shadowOf(tela).nextStartedActivity; intent != null })
        assertEquals(MainScrollActivity::class.java.name, intent!!.component!!.className)
        // Switching with terms accepted restarts the main screen in a cleared task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent!!.flags)
        assertEquals(2, Prefs.idIgreja360)
        // Every topic of the old church is removed for this device token.
        assertEquals(0, ServidorStandIn.objeto("pushTopicos").getAsJsonArray("token-aparelho").size())
    }

    @Test
    fun soComALocalizacaoAproximadaOrdenaPelaDistanciaEAFolhaSobreviveARecriacao() {
        shadowOf(Robo.contexto).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        val gerente = shadowOf(Robo.contexto.getSystemService(LocationManager::class.java))
        // Only the coarse permission is granted, so the network provider's location is used.
        gerente.setLastKnownLocation(LocationManager.NETWORK_PROVIDER,
            Location(LocationManager.NETWORK_PROVIDER).apply { latitude = -23.5885; longitude = -46.6335; time = System.currentTimeMillis() })
        val controle = Robo.abrir(ListaIgrejasActivity::class.java)
        assertTrue(Robo.esperar { lista(controle.get()) == listOf("Igreja do Bairro", "Igreja Central") })
        // Updates are listened to only while resumed: pause removes the listener.
        assertTrue(gerente.locationUpdateListeners.isNotEmpty())
        controle.pause()
        assertTrue(gerente.locationUpdateListeners.isEmpty())
        controle.resume()

        tocar(controle.get(), "Igreja do Bairro")
        controle.recreate() // with the confirmation sheet open
        val tela = controle.get()
        assertTrue("Igreja do Bairro" in Robo.textos(confirmar(tela)))
        assertEquals(BemVindoActivity::class.java, Robo.proximaTela(tela).get().javaClass)
    }

    @Test
    fun aIgrejaEscolhidaNaoMostraOMenuGuardadoDaAnterior() {
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
        Robo.abrir(MainScrollActivity::class.java)
        // Church 1's menu must be cached in the database before the switch.
        assertTrue(Robo.esperar { LocalDB.igrejaDatabase.openHelper.readableDatabase.query("SELECT * FROM menu").use { it.count } > 0 })

        // A broken record makes the server's menu answer 500.
        ServidorStandIn.colecao("igrejaMenus").add(JsonPrimitive("quebrado"))
        val tela = abrir()
        tocar(tela, "Igreja do Bairro")
        confirmar(tela)
        val menu = Robo.proximaTela(tela).get()
        assertTrue(Robo.esperar { "GET /admin.igreja.example/api/v1/igreja/2/menu" in ServidorStandIn.recebidos })
        // The condition never holds, so this waits out the full 500 for any late menu to load.
        Robo.esperar(500) { false }
        // Church 2's menu failed, and church 1's cached menu must not appear in its place.
        assertEquals(0, menu.findViewById<RecyclerView>(R.id.recyclerMenu).adapter?.itemCount ?: 0)
    }

    @Test
    fun erroDoServidorOfereceTentarDeNovoEIgrejaSemDadosAvisa() {
        // A broken record makes the server answer 500.
        ServidorStandIn.colecao("igrejas").add(JsonPrimitive("quebrado"))
        val tela = Robo.abrir(ListaIgrejasActivity::class.java).get()
        var erro: Dialog? = null
        assertTrue(Robo.esperar { erro = dialogo(tela.getString(R.string.text_search_churchs_from_org_error)); erro != null })

        // Fixed, plus a church without visual identity; retry lists it.
        val igrejas = ServidorStandIn.colecao("igrejas")
        // Removing the broken record lets the server answer again.
        igrejas.remove(igrejas.size() - 1)
        igrejas.add(JsonObject().apply { addProperty("id", 3); addProperty("nome", "Igreja Nova"); addProperty("slug", "nova"); addProperty("codigo", "nova") })
        // The retry button reloads the list.
        erro!!.findViewById<Button>(R.id.alert_ok_button).performClick()
        assertTrue(Robo.esperar { lista(tela).size == 3 })

        tocar(tela, "Igreja Nova")
        confirmar(tela)
        // A church without data shows this message; the church is not switched and no screen
        // opens.
        assertTrue(Robo.esperar { dialogo(tela.getString(R.string.text_church_no_data_found)) != null })
        assertEquals(0, Prefs.idIgreja360)
        assertEquals(null, shadowOf(tela).nextStartedActivity)
    }
}
