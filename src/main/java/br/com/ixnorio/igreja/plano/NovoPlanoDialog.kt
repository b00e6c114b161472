/*
 * Creates or edits a prayer plan (Plano): the user toggles weekdays and picks a time, then the
 * plan is saved through the planos DAO. For each chosen weekday, one weekly repeating AlarmManager
 * alarm is scheduled to fire AlarmPlanoReceiver. When a plano is passed in, its days and time
 * prefill the views. On save, its old alarms are cancelled before dias and horario are
 * overwritten, because cancelling rebuilds request codes from the old days. diasMarcados and
 * horario hold the dialog's working state; the view listeners fill them, and they are read when
 * the add button is pressed.
 */
package br.com.ixnorio.igreja.plano

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.PendingIntent.FLAG_IMMUTABLE
import android.app.PendingIntent.FLAG_UPDATE_CURRENT
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.utils.FlowLayout.FlowLayout
import java.util.Calendar
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.info

class NovoPlanoDialog(context: Context, var plano: Plano? = null) : AlertDialog(context), AnkoLogger {

    /**
     * Selected weekdays as indexes 0 (the R.string.domingo button) to 6; the same index is stored
     * in Plano.dias and sent to the receiver as "dia".
     */
    private val diasMarcados = mutableListOf<Int>()
    /**
     * Chosen time as "H:mm", with the minute zero-padded and the hour not, e.g. "7:05"; it stays
     * empty until the TimePicker listener fires, and btnClicked won't save while it is empty.
     */
    private var horario = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_novo_plano)

        initDiasSemana()
        initHorario()

        findViewById<Button>(R.id.btnAddPlano)?.setOnClickListener {
            btnClicked()
        }
        findViewById<ImageButton>(R.id.btnClose)?.setOnClickListener {
            this.dismiss()
        }
    }

    private fun initDiasSemana() {

        val diasSemana = listOf(R.string.domingo, R.string.segunda, R.string.terca, R.string.quarta,
            R.string.quinta, R.string.sexta, R.string.sabado)

        //adiciona dias no plano em edição
        plano?.let {
            // Filled before the buttons are built so that the loop below can show them as
            // selected.
            diasMarcados.addAll(it.dias)
        }

        for ((index, dia) in diasSemana.withIndex()) {
            val view = layoutInflater.inflate(R.layout.item_dia_semana_plano, null)
            val btn = view.findViewById<TextView>(R.id.dia)
            btn.text = context.getString(dia)
            btn.setOnClickListener { 
                // On a MutableList<Int>, remove(index) resolves to removing the element with that
                // value, not the item at that position, which is what the toggle needs.
                if (diasMarcados.contains(index)) {
                    diasMarcados.remove(index)
                    btn.setBackgroundResource(R.drawable.bg_btn_dias_default)
                    btn.setTextColor(context.resources.getColor(R.color.gray_text_unselected))
                } else {
                    diasMarcados.add(index)
                    btn.setBackgroundResource(R.drawable.bg_btn_dias_selected)
                    btn.setTextColor(context.resources.getColor(R.color.white))
                }
            }

            // Only days already in an edited plan get the selected look here; other buttons keep
            // the layout's default style.
            if (diasMarcados.contains(index)) {
                btn.setBackgroundResource(R.drawable.bg_btn_dias_selected)
                btn.setTextColor(context.resources.getColor(R.color.white))
            }

            findViewById<FlowLayout>(R.id.diasSemana)?.addView(view)
        }
    }

    private fun initHorario() {
        findViewById<TimePicker>(R.id.timePicker)?.setIs24HourView(timePickerFormat())
        // The listener is attached before the saved time is applied, so any change callback from
        // that step also fills horario.
        findViewById<TimePicker>(R.id.timePicker)?.setOnTimeChangedListener { _, hourOfDay, minute ->
            horario = "$hourOfDay:${minute.toString().padStart(2, '0')}"
        }

        //seta horário de edição salvo
        plano?.let {
            // A malformed saved horario is caught and logged, which leaves the picker at its
            // default time.
            try {
                val hour = it.horario.split(":")[0].toInt()
                val minute = it.horario.split(":")[1].toInt()
                findViewById<TimePicker>(R.id.timePicker)?.currentHour = hour
                findViewById<TimePicker>(R.id.timePicker)?.currentMinute = minute
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun btnClicked() {
        info { "btn clicked dias:$diasMarcados / horario:$horario" }
        info { "btn clicked plano editando $plano" }

        if (diasMarcados.isNotEmpty() && horario.isNotEmpty()) {
            // Sorted so that Plano.dias is stored in weekday order.
            diasMarcados.sort()
            val dao = LocalDB.igrejaDatabase.planosDao()
            // DAO calls and alarm scheduling run in the background; the dialog closes and the
            // toast shows without waiting for them.
            doAsync {
                if (plano == null) {
                    // This local plano shadows the property, so the property stays null and the
                    // toast below still picks the creation message.
                    val plano = Plano(null, diasMarcados, horario)
                    val id = dao.addPlano(plano)
                    criarServicoNotificacao(plano, id)
                } else {
                    plano?.let {
                        cancelAlarmsPlano(it)    //desmarca antes de salvar (caso tenha mudado nao dá pra remover certo depois se tiver modificado o objeto)
                        it.dias = diasMarcados
                        it.horario = horario
                        dao.updatePlano(it)
                        // A null id falls back to 0, the same fallback cancelAlarmsPlano uses, so
                        // the request codes match.
                        criarServicoNotificacao(it, (it.id?.toLong() ?: 0))
                    }
                }
            }
            this.dismiss()
            val text = if (plano == null) R.string.plano_criacao_sucesso else R.string.plano_edicao_sucesso
            Toast.makeText(context, context.getString(text), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.plano_dialog_text, Toast.LENGTH_SHORT).show()
        }
    }

    private fun criarServicoNotificacao(plano: Plano, idPlano: Long) {
        info { "novo plano $plano / id $idPlano" }

        // horario is split at ":", e.g. "7:05" gives h=7 and m=5.
        val h = plano.horario.split(":")[0].toInt()
        val m = plano.horario.split(":")[1].toInt()

        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Each weekday's request code is idPlano*100+dia, e.g. id 12 and dia 3 give 1203; since
        // dia is below 100, codes don't collide within a plan.
        for (dia in plano.dias) {

            // requestCode único por plano e dia da semana
            val requestCode = idPlano.toInt() * 100 + dia
            info { "dia $dia / requestCode $requestCode / hora $h : minuto $m" }

            val firstScheduledNotification = primeiroAlarme(dia, h, m)
            val intent = Intent(context, AlarmPlanoReceiver::class.java)
            intent.putExtra("dia", dia)
            intent.putExtra("idPlano", idPlano.toInt())
            // FLAG_UPDATE_CURRENT makes rescheduling the same plan and day reuse the PendingIntent
            // and refresh its extras.
            val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)

            val diff = firstScheduledNotification.timeInMillis - Calendar.getInstance().timeInMillis
            info { "tempo diferença $diff // system current=${System.currentTimeMillis()} / update current ${firstScheduledNotification.timeInMillis} / enviado ${System.currentTimeMillis() + diff}" }

            // Repeats every seven days from the first trigger, so it fires on the same weekday;
            // RTC_WAKEUP uses wall-clock time and wakes the device, and on API 19+ the system may
            // batch repeating alarms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstScheduledNotification.timeInMillis,
                AlarmManager.INTERVAL_DAY * 7, pendingIntent)
        }
    }

    /**
     * Returns the next occurrence of weekday dia at hora:minuto, today included if that time is
     * still ahead; seconds and milliseconds are never reset, so they carry over from the moment of
     * the call.
     */
    private fun primeiroAlarme(dia: Int, hora: Int, minuto: Int) : Calendar {
        val today = Calendar.getInstance()
        val firstDate = Calendar.getInstance()

        //dia é do 0 ao 6, mas no Calendar tem de 1 ao 7, por isso dia + 1
        if (today.get(Calendar.DAY_OF_WEEK) == dia + 1) {
            // True once today's target time is reached: for a 9:30 target, 10:10 (hour past) and
            // 9:45 (same hour, minute 45 >= 30) go to next week, while 9:15 falls to the else and
            // fires today.
            if (today.get(Calendar.HOUR_OF_DAY) >= hora
                && (today.get(Calendar.HOUR_OF_DAY) != hora || today.get(Calendar.MINUTE) >= minuto)) {

                //notifica daqui uma semana
                firstDate.add(Calendar.DAY_OF_MONTH, 1)
                // Starting from tomorrow keeps the loop from stopping on today, so it lands
                // exactly seven days ahead.
                while (firstDate.get(Calendar.DAY_OF_WEEK) != dia + 1) {
                    firstDate.add(Calendar.DAY_OF_MONTH, 1) //acha o dia correto
                }
                //já passou do horário (acha a data referente ao dia da semana exemplo 'ter')
                firstDate.set(Calendar.HOUR_OF_DAY, hora)
                firstDate.set(Calendar.MINUTE, minuto)
            } else {
                //notifica hoje
                firstDate.set(Calendar.HOUR_OF_DAY, hora)
                firstDate.set(Calendar.MINUTE, minuto)
            }
        } else {
            //nao é hoje, mas no dia da semana selecionado SEMPRE VAI TER QUE ESPERAR PELO MENOS UM DIA
            while (firstDate.get(Calendar.DAY_OF_WEEK) != dia + 1) {
                firstDate.add(Calendar.DAY_OF_MONTH, 1) //acha o dia correto
            }
            // The loop above takes at most six steps, e.g. from Tuesday (Calendar 3) to dia 5
            // (Calendar 6) it advances three days.
            firstDate.set(Calendar.HOUR_OF_DAY, hora)
            firstDate.set(Calendar.MINUTE, minuto)
        }

        info { "today $today / first $firstDate" }

        return firstDate
    }

    /**
     * Rebuilds each PendingIntent with the same request code and receiver used when scheduling;
     * PendingIntent matching ignores extras, so the extras here don't change which alarm is
     * cancelled.
     */
    private fun cancelAlarmsPlano(plano: Plano) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        plano.dias.forEach {
            val requestCode = ((plano.id ?: 0) * 100) + it

            info { "cancelar plano . id ${plano.id} / dia $it / requestCode $requestCode" }

            val intent = Intent(context, AlarmPlanoReceiver::class.java)
            intent.putExtra("dia", it)
            intent.putExtra("idPlano", plano.id)
            val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, FLAG_UPDATE_CURRENT or FLAG_IMMUTABLE)
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * Returns false, giving the 12-hour picker, when the hora_format string contains an "a" in any
     * case.
     */
    private fun timePickerFormat(): Boolean {
        val text = context.getString(R.string.hora_format)
        return !text.contains("a", true)
    }

}
