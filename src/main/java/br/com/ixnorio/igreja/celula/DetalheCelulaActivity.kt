package br.com.ixnorio.igreja.celula

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts

import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.initDarkToolbar

import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.activity_detalhe_celula.*

import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.intentFor

/**
 * A cell with its leaders, participants and meetings. Extras: "idCelula" (Int) and "participante"
 * (Boolean, optional: membership is also found in the participant list). Members do not see the
 * join button; leaders report meetings and open a listed meeting to edit its report.
 */
class DetalheCelulaActivity : BaseActivity() {

    private var idCelula = 0
    private var participante = false
    private var lider = false

    /**
     * One non-cancelable dialog covers both the loading of the cell and the join request.
     */
    private val dialog by lazy {
        indeterminateProgressDialog(getString(R.string.celula_loading, termoCelula)) {
            setCancelable(false)
        }
    }

    /**
     * Registered when the activity is built, which the result API requires. Only a saved report
     * (RESULT_OK) reloads the meeting list.
     */
    private val startReportar = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            celulasViewModel.getReunioes(Prefs.idIgreja360, Prefs.token, idCelula) { reunioes ->
                if (reunioes != null) mostraReunioes(reunioes)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detalhe_celula)
        initDarkToolbar(toolbar, termoCelula.toUpperCase())
        // 0 when the extra is missing.
        idCelula = intent.getIntExtra("idCelula", 0)
        // The extra can only grant membership; carregaParticipantes ORs it with what the server
        // lists.
        participante = intent.getBooleanExtra("participante", false)

        btnParticipar.setOnClickListener { solicitarParticipacao() }
        btnReportar.setOnClickListener { abrirReportar(0) }
        carregaCelula()
    }

    private fun carregaCelula() {
        dialog.show()
        celulasViewModel.getDetalhesCelula(Prefs.idIgreja360, Prefs.token, idCelula) { celula, reunioes ->
            if (celula == null) {
                // Dismissed before finish, because this path never reaches carregaParticipantes,
                // which dismisses it otherwise.
                dialog.dismiss()
                Toast.makeText(this, getString(R.string.celula_erro, termoCelula), Toast.LENGTH_SHORT).show()
                finish()
                return@getDetalhesCelula
            }
            val idUsuario = Prefs.usuario?.id
            // lider must be known before mostraReunioes, which makes rows clickable only for
            // leaders, and before carregaParticipantes, which uses it for both buttons. A user
            // without an id is never a leader.
            lider = idUsuario != null && celula.lideres.orEmpty().any { it.id == idUsuario }

            nome.text = celula.nome
            descricao.text = celula.descricao
            diaHorario.text = celula.diaHorario()
            endereco.text = celula.endereco
            lideres.text = celula.lideres.orEmpty().joinToString("\n") { "${it.nome} ${it.sobrenome ?: ""}" }
            Glide.with(this).load(celula.imagem?.url).placeholder(R.drawable.placeholder_celula).centerCrop().into(imagem)
            mostraReunioes(reunioes.orEmpty())
            // Participants load only after the cell, so lider is set by then. The dialog stays up
            // until their answer.
            carregaParticipantes()
        }
    }

    private fun carregaParticipantes() {
        celulasViewModel.getParticipantes(Prefs.idIgreja360, Prefs.token, idCelula) { lista ->
            dialog.dismiss()
            val idUsuario = Prefs.usuario?.id
            // Leaders count as participants, so they never see the join button. Without a user id
            // no row matches.
            participante = participante || lider || lista.orEmpty().any { idUsuario != null && it.usuario?.id == idUsuario }
            participantes.text = if (lista.isNullOrEmpty()) getString(R.string.celula_sem_participantes)
            else lista.joinToString("\n")
            btnParticipar.visibility = if (participante) View.GONE else View.VISIBLE
            btnReportar.visibility = if (lider) View.VISIBLE else View.GONE
        }
    }

    private fun mostraReunioes(reunioes: List<ReuniaoCelula>) {
        // Cleared first so a reload after a report does not append duplicate rows.
        listaReunioes.removeAllViews()
        semReunioes.visibility = if (reunioes.isEmpty()) View.VISIBLE else View.GONE
        reunioes.forEach { reuniao ->
            val linha = layoutInflater.inflate(R.layout.item_reuniao_celula, listaReunioes, false)
            // A missing or unreadable date shows as an empty text.
            linha.findViewById<TextView>(R.id.data).text = lerDataReuniao(reuniao.data)?.let { formatoDia.format(it.time) } ?: ""
            // Only an explicit false reads as "did not happen"; null counts as happened.
            linha.findViewById<TextView>(R.id.situacao).setText(
                if (reuniao.flagAconteceu == false) R.string.reuniao_nao_aconteceu else R.string.reuniao_aconteceu
            )
            val id = reuniao.id
            // Rows without an id open nothing, even for leaders.
            if (lider && id != null) linha.setOnClickListener { abrirReportar(id) }
            listaReunioes.addView(linha)
        }
    }

    /**
     * idReuniao 0 reports a new meeting.
     */
    private fun abrirReportar(idReuniao: Int) {
        startReportar.launch(intentFor<ReportarReuniaoActivity>("idCelula" to idCelula, "idReuniao" to idReuniao))
    }

    /**
     * Admitted at once, request sent, or the server's message.
     */
    private fun solicitarParticipacao() {
        // Both Prefs.usuario and Prefs.user must be present to send a request.
        if (Prefs.usuario == null || Prefs.user == null) {
            showDialogLogin("Login", getString(R.string.celula_msg_login, termoCelula))
            return
        }
        dialog.show()
        celulasViewModel.solicitarParticipacaoCelula(Prefs.idIgreja360, Prefs.token, idCelula) { isAdmin, erro ->
            dialog.dismiss()
            val mensagem = when {
                isAdmin -> getString(R.string.celula_participacao_admitido, termoCelula)
                erro != null -> erro
                else -> getString(R.string.celula_participacao_solicitada)
            }
            Toast.makeText(this, mensagem, Toast.LENGTH_LONG).show()
            if (isAdmin) {
                participante = true
                // Reloading with participante already true hides the join button for good.
                carregaCelula()
            } else if (erro == null) {
                // A pending request hides the button; after an error it stays visible so the user
                // can retry.
                btnParticipar.visibility = View.GONE
            }
        }
    }
}
