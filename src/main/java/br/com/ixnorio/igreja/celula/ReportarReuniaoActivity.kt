package br.com.ixnorio.igreja.celula

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar

import kotlinx.android.synthetic.main.activity_reportar_reuniao.*

import org.jetbrains.anko.indeterminateProgressDialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Also formats the meeting dates in DetalheCelulaActivity's list.
 */
internal val formatoDia = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
private val formatoHora = SimpleDateFormat("HH:mm", Locale.getDefault())

/**
 * Reads a meeting date in the form CelulaRepository sends ("yyyy-MM-dd'T'HH:mm:ssZ"); null when
 * absent or unreadable.
 */
internal fun lerDataReuniao(texto: String?): Calendar? = try {
    // A null text (through !!) and an unparsable one both end in the catch and give null.
    Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(texto!!)!! }
} catch (e: Exception) {
    null
}

/**
 * A cell leader's report of a meeting. Extras: "idCelula" (Int) and "idReuniao" (Int, 0 for a new
 * report, else the meeting whose report is edited). Ends with RESULT_OK once the report is saved.
 */
class ReportarReuniaoActivity : BaseActivity() {

    private var idCelula = 0
    private var idReuniao = 0
    private var data: Calendar? = null
    private var inicio: Calendar? = null
    private var termino: Calendar? = null
    private var estudos: List<EstudoReportarReuniao> = emptyList()
    private var participantes: List<Participantes> = emptyList()
    private var presencas: List<ReuniaoCelula.ReuniaoPresenca> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reportar_reuniao)
        initDarkToolbar(toolbar, getString(R.string.reportar_reuniao_titulo))
        idCelula = intent.getIntExtra("idCelula", 0)
        idReuniao = intent.getIntExtra("idReuniao", 0)

        btnData.setOnClickListener {
            // The picker opens on the chosen day, or today when none is chosen yet.
            val dia = data ?: Calendar.getInstance()
            DatePickerDialog(this, { _, ano, mes, diaMes ->
                data = Calendar.getInstance().apply { set(ano, mes, diaMes, 0, 0, 0) }
                mostraDatas()
            }, dia.get(Calendar.YEAR), dia.get(Calendar.MONTH), dia.get(Calendar.DAY_OF_MONTH)).show()
        }
        // Only hour and minute are kept from the chosen time; noDia moves them onto the meeting's
        // day.
        btnInicio.setOnClickListener { escolheHora(inicio) { inicio = it } }
        btnTermino.setOnClickListener { escolheHora(termino) { termino = it } }
        aconteceu.setOnCheckedChangeListener { _, _ -> atualizaCampos() }
        houveOferta.setOnCheckedChangeListener { _, _ -> atualizaCampos() }
        estudo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Runs also when the adapter is set or a selection is restored, keeping the free-theme
            // field in step.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = atualizaCampos()
            override fun onNothingSelected(parent: AdapterView<*>?) = atualizaCampos()
        }
        btnSalvar.setOnClickListener { salvar() }
        carregar()
    }

    private fun escolheHora(atual: Calendar?, escolhida: (Calendar) -> Unit) {
        val hora = atual ?: Calendar.getInstance()
        TimePickerDialog(this, { _, h, m ->
            escolhida(Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, h); set(Calendar.MINUTE, m) })
            mostraDatas()
        }, hora.get(Calendar.HOUR_OF_DAY), hora.get(Calendar.MINUTE), true).show()
    }

    /**
     * Studies, then participants, then (when editing) the meeting, under one progress dialog.
     */
    private fun carregar() {
        val dialog = indeterminateProgressDialog(getString(R.string.reportar_reuniao_carregando)) {
            setCancelable(false)
        }
        // Studies and participants must both be in place before preencher fills the spinners. The
        // dialog is dismissed on each path: new report, loaded meeting, or failed load.
        celulasViewModel.getEstudo(Prefs.idIgreja360, Prefs.token) { listaEstudos ->
            estudos = listaEstudos.orEmpty()
            celulasViewModel.getParticipantes(Prefs.idIgreja360, Prefs.token, idCelula) { listaParticipantes ->
                participantes = listaParticipantes.orEmpty()
                if (idReuniao == 0) {
                    dialog.dismiss()
                    preencher(null)
                } else celulasViewModel.getDetalhesReuniao(Prefs.idIgreja360, Prefs.token, idCelula, idReuniao) { reuniao ->
                    dialog.dismiss()
                    if (reuniao == null) {
                        Toast.makeText(this, R.string.reportar_reuniao_erro_carregar, Toast.LENGTH_SHORT).show()
                        finish()
                    } else preencher(reuniao)
                }
            }
        }
    }

    private fun preencher(reuniao: ReuniaoCelula?) {
        // Position 0 is the free-theme entry, so study i sits at position i + 1.
        estudo.adapter = ArrayAdapter<Any>(this, android.R.layout.simple_spinner_dropdown_item,
            listOf<Any>(getString(R.string.reportar_reuniao_tema_livre)) + estudos)
        // Position 0 means no host, so participant i sits at position i + 1.
        anfitriao.adapter = ArrayAdapter<Any>(this, android.R.layout.simple_spinner_dropdown_item,
            listOf<Any>(getString(R.string.reportar_reuniao_sem_anfitriao)) + participantes)
        // A new report lists every participant as absent; an edited one keeps the saved rows.
        presencas = reuniao?.listaPresenca ?: participantes.map { ReuniaoCelula.ReuniaoPresenca(null, null, it, false) }
        recyclerPresenca.layoutManager = LinearLayoutManager(this)
        // salvar sends the rows of this same list whose flagPresente is true.
        recyclerPresenca.adapter = PresencaAdapter(this, presencas) {}

        // The fragment keeps its visitors in companion lists; a new screen starts them empty.
        ReportarReuniaoVisitantesFragment.listaDeVisitantes.clear()
        ReportarReuniaoVisitantesFragment.listaDeIDs.clear()
        // The transaction runs from a network callback that may arrive after the state was saved,
        // when a plain commit would throw.
        supportFragmentManager.beginTransaction()
            .replace(R.id.containerVisitantes, ReportarReuniaoVisitantesFragment(reuniao))
            .commitAllowingStateLoss()

        if (reuniao != null) {
            data = lerDataReuniao(reuniao.data)
            inicio = lerDataReuniao(reuniao.horarioInicio)
            termino = lerDataReuniao(reuniao.horarioTermino)
            // Null counts as happened, as in the meeting list.
            aconteceu.isChecked = reuniao.flagAconteceu != false
            motivo.setText(reuniao.motivo)
            // An unknown or absent study gives -1 + 1 = 0, the free theme; a study at index 2
            // selects position 3.
            estudo.setSelection(estudos.indexOfFirst { it.id == reuniao.estudo?.id } + 1)
            temaLivre.setText(reuniao.descricaoTemaLivre)
            houveOferta.isChecked = reuniao.flagHouveOferta == true
            oferta.setText(reuniao.oferta?.toString() ?: "")
            avaliacao.rating = (reuniao.notaAvaliacao ?: 0).toFloat()
            acontecimento.setText(reuniao.acontecimento)
            // Same offset: an unknown or absent host selects 0, no host.
            anfitriao.setSelection(participantes.indexOfFirst { it.id == reuniao.anfitriao?.id } + 1)
            local.setText(reuniao.local)
        }
        // Labels and field visibility follow the values just filled in.
        mostraDatas()
        atualizaCampos()
    }

    private fun mostraDatas() {
        btnData.text = data?.let { formatoDia.format(it.time) } ?: getString(R.string.reportar_reuniao_data)
        btnInicio.text = inicio?.let { formatoHora.format(it.time) } ?: getString(R.string.reportar_reuniao_inicio)
        btnTermino.text = termino?.let { formatoHora.format(it.time) } ?: getString(R.string.reportar_reuniao_termino)
    }

    /**
     * The reason shows only when the meeting did not happen, the free theme only when no study is
     * chosen, the amount only when there was an offering.
     */
    private fun atualizaCampos() {
        motivo.visibility = if (aconteceu.isChecked) View.GONE else View.VISIBLE
        // Position 0, or -1 when nothing is selected, means the free theme.
        temaLivre.visibility = if (estudo.selectedItemPosition <= 0) View.VISIBLE else View.GONE
        oferta.visibility = if (houveOferta.isChecked) View.VISIBLE else View.GONE
    }

    /**
     * A time on the meeting's day.
     */
    private fun noDia(hora: Calendar?): Date? {
        // Null unless both the day and the time are chosen.
        val dia = data ?: return null
        if (hora == null) return null
        // Cloned so data itself keeps its own time of day.
        return (dia.clone() as Calendar).apply {
            set(Calendar.HOUR_OF_DAY, hora.get(Calendar.HOUR_OF_DAY))
            set(Calendar.MINUTE, hora.get(Calendar.MINUTE))
        }.time
    }

    private fun salvar() {
        val dia = data
        if (dia == null) {
            Toast.makeText(this, R.string.reportar_reuniao_data_vazia, Toast.LENGTH_SHORT).show()
            return
        }
        // Same rule as atualizaCampos, so the sent fields match the ones shown.
        val temaLivreEscolhido = estudo.selectedItemPosition <= 0
        // Hidden fields go as null: motivo when the meeting happened, estudo or the theme per the
        // choice, oferta without an offering. "12,50" becomes 12.5; an unreadable amount becomes
        // null. Host position 0 gives index -1 and so no host.
        val reportar = ReportarReuniao(
            data = dia.time,
            horarioInicio = noDia(inicio),
            horarioTermino = noDia(termino),
            flagAconteceu = aconteceu.isChecked,
            motivo = if (aconteceu.isChecked) null else motivo.text.toString(),
            estudo = if (temaLivreEscolhido) null else estudos[estudo.selectedItemPosition - 1].id,
            descricaoTemaLivre = if (temaLivreEscolhido) temaLivre.text.toString() else null,
            flagHouveOferta = houveOferta.isChecked,
            oferta = if (houveOferta.isChecked) oferta.text.toString().replace(',', '.').toDoubleOrNull() else null,
            notaAvaliacao = avaliacao.rating.toInt(),
            acontecimento = acontecimento.text.toString(),
            anfitriao = participantes.getOrNull(anfitriao.selectedItemPosition - 1)?.id,
            local = local.text.toString(),
            listaPresenca = presencas.filter { it.flagPresente == true }
                .map { Presenca(it.participante?.id, it.lider?.id, it.coLider?.id) },
            visitantes = ReportarReuniaoVisitantesFragment.listaDeIDs.toList()
        )
        val dialog = indeterminateProgressDialog(getString(R.string.reportar_reuniao_salvando)) {
            setCancelable(false)
        }
        celulasViewModel.getReportarReuniao(Prefs.idIgreja360, Prefs.token, idCelula, idReuniao, reportar) { reuniao ->
            dialog.dismiss()
            // On failure the screen stays open with its entries, so saving can be retried.
            if (reuniao == null) {
                Toast.makeText(this, R.string.reportar_reuniao_erro, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, R.string.reportar_reuniao_sucesso, Toast.LENGTH_SHORT).show()
                // DetalheCelulaActivity reloads its meetings only on RESULT_OK.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
