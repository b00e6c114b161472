package br.com.ixnorio.igreja.plano

import android.app.AlarmManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.Robo
import br.com.ixnorio.igreja.oracoes.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PlanoOracaoActivityTest {
    @Before
    fun servidor() {
        Robo.servidor()
    }

    /**
     * Alarms currently scheduled with AlarmManager, read again on every access.
     */
    private val alarmes get() = shadowOf(Robo.contexto.getSystemService(AlarmManager::class.java)).scheduledAlarms

    /** Taps the weekdays named [dias], sets the time and saves. */
    private fun salvar(dialogo: Dialog, dias: List<String>, hora: Int, minuto: Int) {
        val botoes = dialogo.findViewById<ViewGroup>(R.id.diasSemana)
        // Weekday buttons are found by their label; first() throws if no button has that label.
        for (dia in dias) (0 until botoes.childCount).map { botoes.getChildAt(it).findViewById<TextView>(R.id.dia) }
            .first { it.text == dia }.performClick()
        val relogio = dialogo.findViewById<TimePicker>(R.id.timePicker)
        relogio.hour = hora
        relogio.minute = minuto
        dialogo.findViewById<Button>(R.id.btnAddPlano).performClick()
    }

    /**
     * Turns a trigger time into [weekday, hour, minute] in the default time zone.
     */
    private fun diaEHora(alarme: Long) = Calendar.getInstance().apply { timeInMillis = alarme }
        .let { listOf(it.get(Calendar.DAY_OF_WEEK), it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }

    @Test
    fun criaEditaEApagaOPlanoComUmAlarmePorDiaEOLembreteAbreOsPlanos() {
        val tela = Robo.abrir(Intent(Robo.contexto, PlanoOracaoActivity::class.java).putExtra("titulo", "Prayer plan")).get()
        val vazio = tela.findViewById<View>(R.id.layoutEmpty)
        assertTrue(Robo.esperar { vazio.visibility == View.VISIBLE })

        tela.findViewById<Button>(R.id.btnDefinir).performClick()
        val novo = ShadowDialog.getLatestDialog()
        // Saving with no day chosen only shows a toast and creates nothing.
        novo.findViewById<Button>(R.id.btnAddPlano).performClick()
        assertEquals("Escolha um dia e um horário", toast())
        salvar(novo, listOf("Segunda", "Quarta"), 7, 30)
        assertEquals("Plano de oração criado", toast())
        val lista = tela.findViewById<RecyclerView>(R.id.recyclerPlanos)
        assertTrue(Robo.esperar { "Segunda, Quarta." in Robo.textos(tela) && alarmes.size == 2 })
        assertTrue("07:30" in Robo.textos(tela))
        // One alarm per chosen day, each at the chosen time.
        assertEquals(setOf(listOf(Calendar.MONDAY, 7, 30), listOf(Calendar.WEDNESDAY, 7, 30)), alarmes.map { diaEHora(it.triggerAtMs) }.toSet())
        // Each repeats every 7 × INTERVAL_DAY (604,800,000 ms) and first fires in the future, so a
        // day already past this week moves to next week.
        assertTrue(alarmes.all { it.intervalMs == AlarmManager.INTERVAL_DAY * 7 && it.triggerAtMs > System.currentTimeMillis() })
        // API 31+ refuses a PendingIntent that is neither immutable nor mutable
        assertTrue(alarmes.all { shadowOf(it.operation).isImmutable })

        lista.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnOpcoes).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnEditar).performClick()
        // The edit dialog keeps Monday and Wednesday selected, so tapping Friday adds a day; the
        // new time applies to all three.
        salvar(ShadowDialog.getLatestDialog(), listOf("Sexta"), 7, 45)
        assertEquals("Plano de oração alterado", toast())
        // Editing replaces the alarms: 3 remain, not the 2 old ones plus 3 new.
        assertTrue(Robo.esperar { "Segunda, Quarta, Sexta." in Robo.textos(tela) && alarmes.size == 3 })
        assertEquals(listOf(Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.FRIDAY).map { listOf(it, 7, 45) }.toSet(), alarmes.map { diaEHora(it.triggerAtMs) }.toSet())

        // the Friday alarm goes off: a reminder that opens the plan list
        val sexta = alarmes.first { diaEHora(it.triggerAtMs)[0] == Calendar.FRIDAY }
        shadowOf(Robo.contexto.getSystemService(AlarmManager::class.java)).fireAlarm(sexta)
        val avisos = shadowOf(Robo.contexto.getSystemService(NotificationManager::class.java))
        assertTrue(Robo.esperar { avisos.allNotifications.isNotEmpty() })
        val aviso = avisos.allNotifications.last()
        // The reminder writes the time as "7h45" with no leading zero, unlike the "07:30" shown in
        // the list.
        assertEquals("Hoje, Sexta, às 7h45, é o seu momento de oração.", aviso.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(PlanoOracaoActivity::class.java.name, shadowOf(aviso.contentIntent).savedIntent.component?.className)
        assertTrue(shadowOf(aviso.contentIntent).isImmutable)

        lista.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btnOpcoes).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnExcluir).performClick()
        // Deleting empties the list and cancels every alarm of the plan.
        assertTrue(Robo.esperar { vazio.visibility == View.VISIBLE && alarmes.isEmpty() })
    }
}
