package br.com.ixnorio.igreja.splash

import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.BemVindoActivity
import br.com.ixnorio.igreja.listaigrejas.ListaIgrejasActivity
import br.com.ixnorio.igreja.main.MainScrollActivity
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
    }

    @Test
    fun comIgrejaEscolhidaAbreOMenuComOsItensDoServidor() {
        // With a church chosen and terms accepted, the splash goes to the menu and stores the
        // church's info from the server.
        Prefs.idIgreja360 = 1
        Prefs.aceitouTermos = true
        val splash = Robo.abrir(SplashActivity::class.java).get()
        val menu = Robo.proximaTela(splash).get()
        assertEquals(MainScrollActivity::class.java, menu.javaClass)
        assertTrue(Robo.esperar { "Prayers" in Robo.textos(menu) })
        assertEquals("Igreja Central", Prefs.infoIgreja?.nome)
    }

    @Test
    fun semIgrejaAbreAListaESemTermosOsTermos() {
        // With no church chosen, the church list opens first.
        val splash = Robo.abrir(SplashActivity::class.java).get()
        assertEquals(ListaIgrejasActivity::class.java, Robo.proximaTela(splash).get().javaClass)

        // With a church chosen but terms not accepted, the welcome screen opens.
        Prefs.idIgreja360 = 2
        val outra = Robo.abrir(SplashActivity::class.java).get()
        assertEquals(BemVindoActivity::class.java, Robo.proximaTela(outra).get().javaClass)
    }
}
