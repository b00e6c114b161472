package br.com.ixnorio.igreja.plano

import android.view.View
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.utils.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VelaActivityTest {
    @org.junit.Before fun servidor() { Robo.servidor() }

    @Test
    fun acendeEApagaAVelaGuardandoEmPrefs() {
        // The lit state lives in Prefs.velaAcesa, so it outlives the screen.
        val tela = Robo.abrir(VelaActivity::class.java).get()
        assertEquals(View.VISIBLE, tela.findViewById<View>(R.id.velaClick).visibility)
        tela.findViewById<View>(R.id.vela).performClick()
        assertTrue(Prefs.velaAcesa)
        assertEquals(View.GONE, tela.findViewById<View>(R.id.velaClick).visibility)

        // A second screen opens already lit, and the same tap puts the candle out.
        val deNovo = Robo.abrir(VelaActivity::class.java).get()
        assertEquals(View.GONE, deNovo.findViewById<View>(R.id.velaClick).visibility)
        deNovo.findViewById<View>(R.id.vela).performClick()
        assertFalse(Prefs.velaAcesa)
        assertEquals(View.VISIBLE, deNovo.findViewById<View>(R.id.velaClick).visibility)
    }
}
