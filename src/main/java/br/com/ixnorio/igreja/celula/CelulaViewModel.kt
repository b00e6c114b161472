package br.com.ixnorio.igreja.celula

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.Usuario360

/**
 * Forwards to CelulaRepository; callers pass the church id and token, and results arrive through
 * the callback.
 */
class CelulaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created here rather than injected, so each view model owns its own repository.
     */
    private val repository = CelulaRepository()

    fun getCelulas(idIgreja: Int, token: String?, page: Int, limit: Int, busca: String? = null, callback: (List<Celula>?) -> Unit) {
        repository.getCelulas(token, idIgreja, page, limit, busca, callback)
    }

    fun getCelulasUsuario(usuario: Usuario?, usuario360: Usuario360?, token: String?, idIgreja: Int, page: Int, limit: Int, callback: (List<Celula>?) -> Unit) {
        repository.getCelulasUsuario(usuario, usuario360, token, idIgreja, page, limit, callback)
    }

    /**
     * The argument order changes on the way down: the repository takes idCelula, token, callback,
     * idIgreja. idCelula and idIgreja are both Int, so a swap there compiles and sends the wrong
     * ids.
     */
    fun getDetalhesCelula(idIgreja: Int, token: String?, idCelula: Int, callback: (celula: Celula?, reunioes: List<ReuniaoCelula>?) -> Unit) {
        repository.getDetalhesCelula(idCelula, token, callback, idIgreja)
    }

    fun solicitarParticipacaoCelula(idIgreja: Int, token: String?, idCelula: Int, callback: (isAdmin: Boolean, erro: String?) -> Unit) {
        repository.solicitarParticipacaoCelula(idCelula, token, callback, idIgreja)
    }

    /**
     * getReunioes takes yet another order in the repository: idCelula, idIgreja, token, callback.
     */
    fun getReunioes(idIgreja: Int, token: String?, idCelula: Int, callback: (List<ReuniaoCelula>?) -> Unit) {
        repository.getReunioes(idCelula, idIgreja, token, callback)
    }

    fun getParticipantes(idIgreja: Int, token: String?, idCelula: Int, callback: (List<Participantes>?) -> Unit) {
        repository.getParticipantes(idCelula, token, callback, idIgreja)
    }

    fun getDetalhesReuniao(idIgreja: Int, token: String?, idCelula: Int, idReuniao: Int, callback: (ReuniaoCelula?) -> Unit) {
        repository.getDetalhesReuniao(idCelula, idReuniao, token, callback, idIgreja)
    }

    /**
     * idReuniao 0 creates a report; any other id edits that meeting.
     */
    fun getReportarReuniao(idIgreja: Int, token: String?, idCelula: Int, idReuniao: Int, reportarReuniao: ReportarReuniao, callback: (ReuniaoCelula?) -> Unit) {
        repository.getReportarReuniao(reportarReuniao, idCelula, idReuniao, token, callback, idIgreja)
    }

    fun getEstudo(idIgreja: Int, token: String?, callback: (List<EstudoReportarReuniao>?) -> Unit) {
        repository.getEstudo(token, callback, idIgreja)
    }

    fun cadastrarVisitante(idIgreja: Int, email: String, nome: String, telefone: String, token: String?, callback: (code: Int, error: String?) -> Unit) {
        repository.cadastraVistante(idIgreja, email, nome, telefone, token, callback)
    }
}
