package br.com.ixnorio.igreja.celula

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RatingBar
import android.widget.SearchView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.conta.registro
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.stubs.ServidorStandIn
import br.com.ixnorio.igreja.stubs.int
import br.com.ixnorio.igreja.stubs.str
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportarReuniaoActivityTest {

    @Before
    fun servidor() {
        Robo.servidor()
        Prefs.idIgreja360 = 1
        Robo.logarMaria()
    }

    /** The leader's cell screen, loaded. */
    private fun detalhe(): Activity {
        val detalhe = Robo.abrir(Intent(Robo.contexto, DetalheCelulaActivity::class.java)
            .putExtra("idCelula", 1).putExtra("participante", true)).get()
        assertTrue(Robo.esperar { detalhe.findViewById<View>(R.id.btnReportar).visibility == View.VISIBLE })
        return detalhe
    }

    /** The report screen [origem] started, once its data has loaded. */
    private fun reportar(origem: Activity): Activity {
        val tela = Robo.proximaTela(origem).get()
        assertTrue(Robo.esperar { tela.findViewById<RecyclerView>(R.id.recyclerVisitanteAdicionados)?.adapter != null })
        return tela
    }

    private fun visitantes(tela: Activity) = Robo.textos(tela.findViewById<RecyclerView>(R.id.recyclerVisitanteAdicionados))

    private fun reuniao(id: Int) = registro("celulaReunioes", id)

    @Test
    fun liderReportaUmaReuniaoNovaComPresencaEVisitantes() {
        val detalhe = detalhe()
        detalhe.findViewById<View>(R.id.btnReportar).performClick()
        val tela = reportar(detalhe)

        // Saving with no date is refused on the screen itself.
        tela.findViewById<Button>(R.id.btnSalvar).performClick()
        assertEquals("Informe a data da reunião.", ShadowToast.getTextOfLatestToast())

        // DatePicker months start at zero, so 4 is May and the button reads 22/05/2024.
        tela.findViewById<Button>(R.id.btnData).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2024, 4, 22) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets the dialog's result reach the button text before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        tela.findViewById<Button>(R.id.btnInicio).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(19, 30) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("22/05/2024", tela.findViewById<Button>(R.id.btnData).text.toString())
        assertEquals("19:30", tela.findViewById<Button>(R.id.btnInicio).text.toString())
        tela.findViewById<Spinner>(R.id.estudo).setSelection(1)
        tela.findViewById<CheckBox>(R.id.houveOferta).isChecked = true
        // The amount is typed with a comma and saved as "25.5".
        tela.findViewById<EditText>(R.id.oferta).setText("25,50")
        tela.findViewById<RatingBar>(R.id.avaliacao).rating = 4f
        tela.findViewById<EditText>(R.id.acontecimento).setText("Louvor e partilha.")
        tela.findViewById<Spinner>(R.id.anfitriao).setSelection(2)
        tela.findViewById<EditText>(R.id.local).setText("Casa do João")
        shadowOf(Looper.getMainLooper()).idle()
        // With study 1 selected, the free-theme field stays hidden.
        assertEquals(View.GONE, tela.findViewById<View>(R.id.temaLivre).visibility)
        val presenca = tela.findViewById<RecyclerView>(R.id.recyclerPresenca)
        // Rows containing a space are the members' full names. Other row texts are dropped.
        assertEquals(listOf("Maria Souza", "João Pereira"), Robo.textos(presenca).filter { it.contains(" ") })
        // Only João (user 2) is marked present, so the saved presences are [2].
        presenca.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        // visitors: a user found by name is added, then removed; a new one is registered
        val busca = tela.findViewById<SearchView>(R.id.searchVisitantes)
        busca.setQuery("pereira", false)
        // A search result shows the user's e-mail. Tapping it turns the row into the added visitor
        // with "Remover", and tapping again removes him.
        assertTrue(Robo.esperar { "joao@igreja.example" in visitantes(tela) })
        tela.findViewById<RecyclerView>(R.id.recyclerVisitanteAdicionados).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(Robo.esperar { visitantes(tela).containsAll(listOf("João Pereira", "Remover")) })
        tela.findViewById<RecyclerView>(R.id.recyclerVisitanteAdicionados).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(Robo.esperar { visitantes(tela).isEmpty() })
        busca.setQuery("pereira", false)
        busca.setQuery("", false) // cleared before the search answers: the answer is not shown
        // Waits a second: the late answer for "pereira" must not appear once the query is empty.
        assertFalse(Robo.esperar(1000) { "joao@igreja.example" in visitantes(tela) })

        // A name with no match shows the button that registers a new visitor.
        busca.setQuery("pedro", false)
        val novo = tela.findViewById<View>(R.id.bttadd)
        assertTrue(Robo.esperar { novo.visibility == View.VISIBLE })
        fun registrar(email: String) {
            novo.performClick()
            val formulario = (ShadowDialog.getLatestDialog() as AlertDialog).window!!.decorView
            formulario.findViewById<EditText>(R.id.editTextNome).setText("Pedro Alves")
            formulario.findViewById<EditText>(R.id.editTextEmail).setText(email)
            formulario.findViewById<EditText>(R.id.editTextTelefone).setText("+55 11 90000-0000")
            formulario.findViewById<Button>(R.id.botaoRegistrar).performClick()
        }
        registrar("pedro") // the server refuses it and says why
        assertTrue(Robo.esperar { ShadowToast.getTextOfLatestToast() == "Informe um e-mail válido." })
        registrar("pedro@exemplo.com")
        assertTrue(Robo.esperar { "pedro@exemplo.com" in visitantes(tela) })
        val pedro = ServidorStandIn.lista("usuarios").first { it.str("email") == "pedro@exemplo.com" }

        tela.findViewById<Button>(R.id.btnSalvar).performClick()
        assertTrue(Robo.esperar { tela.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(tela).resultCode)
        // The two seeded meetings are ids 1 and 2, so the new one is 3.
        val salva = reuniao(3)
        assertEquals(1, salva.int("celula"))
        // The date is saved at midnight. The start time combines that date with 19:30.
        assertTrue(salva.str("data").startsWith("2024-05-22T00:00:00"))
        assertTrue(salva.str("horarioInicio").startsWith("2024-05-22T19:30:00"))
        assertEquals(1, salva.int("estudo"))
        assertEquals("25.5", salva.str("oferta"))
        assertEquals(4, salva.int("notaAvaliacao"))
        assertEquals(2, salva.int("anfitriao"))
        assertEquals("Casa do João", salva.str("local"))
        assertEquals("[2]", salva.get("presentes").toString())
        assertEquals("[${pedro.int("id")}]", salva.get("visitantes").toString())
    }

    @Test
    fun reuniaoRecriadaPeloSistemaCarregaDeNovoSemRepetirVisitantes() {
        // Meeting 1 gets visitor 2 before the screen loads it.
        reuniao(1).add("visitantes", JsonArray().apply { add(2) })
        val detalhe = detalhe()
        // Child 1 of the list is the 08/05/2024 meeting, id 1.
        detalhe.findViewById<android.view.ViewGroup>(R.id.listaReunioes).getChildAt(1).performClick()
        val controle = Robo.proximaTela(detalhe)
        assertTrue(Robo.esperar { controle.get().findViewById<RecyclerView>(R.id.recyclerVisitanteAdicionados)?.adapter?.itemCount == 1 })
        // Recreating the screen loads its data again. The visitor must still be counted once, not
        // twice.
        controle.recreate()
        Robo.esperar(1000) { false }
        assertEquals(1, controle.get().findViewById<RecyclerView>(R.id.recyclerVisitanteAdicionados).adapter?.itemCount)
    }

    @Test
    fun liderEditaUmaReuniaoPelaLista() {
        val detalhe = detalhe()
        val lista = detalhe.findViewById<android.view.ViewGroup>(R.id.listaReunioes)
        lista.getChildAt(1).performClick()
        val tela = reportar(detalhe)
        assertEquals("08/05/2024", tela.findViewById<Button>(R.id.btnData).text.toString())
        assertEquals("Casa da Maria", tela.findViewById<EditText>(R.id.local).text.toString())
        assertEquals("50.0", tela.findViewById<EditText>(R.id.oferta).text.toString())
        assertEquals(1, tela.findViewById<Spinner>(R.id.estudo).selectedItemPosition)
        assertEquals(1, tela.findViewById<Spinner>(R.id.anfitriao).selectedItemPosition)
        val presenca = tela.findViewById<RecyclerView>(R.id.recyclerPresenca)
        // The leader is marked as such in the presence list.
        assertTrue(Robo.textos(presenca).toString(), Robo.textos(presenca).containsAll(listOf("Maria Souza", "Líder", "João Pereira")))

        tela.findViewById<EditText>(R.id.local).setText("Casa do João")
        tela.findViewById<Button>(R.id.btnSalvar).performClick()
        assertTrue(Robo.esperar { tela.isFinishing })
        // Editing updates meeting 1 in place, so there are still two meetings.
        assertEquals(2, ServidorStandIn.lista("celulaReunioes").size)
        assertEquals("Casa do João", reuniao(1).str("local"))
        // Fields left untouched, presences and offering, are saved as they were.
        assertEquals("[1,2]", reuniao(1).get("presentes").toString())
        assertEquals("50.0", reuniao(1).str("oferta"))
    }
}
