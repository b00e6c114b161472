/*
 * Gives the screens prayer operations by forwarding each call to a single OracaoRespository. Each
 * method passes its arguments and the caller's callback straight through, and results come back
 * only through that callback.
 */
package br.com.ixnorio.igreja.oracoes

import android.app.Application
import android.content.Context

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import br.com.ixnorio.igreja.api.Response

import java.io.File
import java.io.IOException

class OracaoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Created together with the view model, so every call from one screen goes through the same
     * repository instance.
     */
    private var repository = OracaoRespository()
    private val oracoes = MutableLiveData<Oracao>()

    /**
     * page and limit reach the repository unchanged, and the resulting list arrives only through
     * the callback.
     */
    fun getOracoes(page: Int, limit: Int, callback: (oracoes: List<Oracao>) -> Unit) {
        repository.getOracoes(
            page,
            limit, callback
        )
    }

    /**
     * The repository takes the callback before igrejaId, so the argument order here differs from
     * this method's own parameter list.
     */
    fun getOracao(context: Context, oracaoID: Int, igrejaId: Int, callback: (oracao: Oracao?) -> Unit) {
        repository.getOracao(
            oracaoID,
            callback,
            igrejaId
        )
    }

    /**
     * Reports the server's Response through the callback instead of a Boolean, unlike
     * cadastrarOracao and apagarOracao.
     */
    fun curtirOracao(context: Context, oracaoID: Int, usuarioID: Int, callback: (response: Response) -> Unit) {
        repository.curtirOracao(
            oracaoID,
            usuarioID,
            callback
        )
    }

    fun descurtirOracao(
        context: Context,
        oracaoID: Int,
        usuarioID: Int,
        callback: (response: Response) -> Unit
    ) {
        repository.descurtirOracao(
            oracaoID,
            usuarioID,
            callback
        )
    }

    /**
     * All twelve arguments pass through in their declared order. The visit, call and mural choices
     * travel as Int, and file may be null.
     */
    fun cadastrarOracao(
        nome: String,
        mensagem: String,
        pais: String,
        estado: String,
        cidade: String,
        motivo: String,
        motivoId: Int,
        receberVisita: Int,
        receberLigacao: Int,
        publicarMural: Int,
        file: File?,
        callback: (sucesso: Boolean) -> Unit
    ) {
        repository.cadastrarOracao(
            nome,
            mensagem,
            pais,
            estado,
            cidade,
            motivo,
            motivoId,
            receberVisita,
            receberLigacao,
            publicarMural,
            file,
            callback
        )
    }

    /**
     * Here cidade comes before estado, which is the reverse of cadastrarOracao, so callers must
     * follow each method's own order.
     */
    fun cadastrarOracaoAnonima(
        nome: String,
        cidade: String,
        estado: String,
        motivo: String,
        descricao: String,
        callback: (sucesso: Boolean) -> Unit
    ) {
        repository.cadastrarOracaoAnonima(
            nome,
            cidade,
            estado,
            motivo,
            descricao,
            callback
        )
    }

    fun enviarMensagem(
        oracaoID: Int,
        usuarioID: Int,
        mensagem: String,
        callback: (response: Response) -> Unit
    ) {
        repository.enviarMensagem(
            oracaoID,
            usuarioID,
            mensagem,
            callback
        )
    }

    fun apagarOracao(oracaoID: Int, callback: (response: Boolean) -> Unit) {
        repository.apagarOracao(
            oracaoID,
            callback
        )
    }

    /**
     * As with getOracao, the callback goes before igrejaId in the repository call.
     */
    fun getMotivosOracao(igrejaId: Int, callback: (Lista: List<MotivoOracao>) -> Unit) {
        repository.getMotivosOracao(callback, igrejaId)
    }

    /**
     * The IOException declaration is for Java callers, and this method lets any such exception
     * from the repository propagate uncaught.
     */
    @Throws(IOException::class)
    fun getVersiculo(igrejaId: Int, callback: (versiculo: String) -> Unit) {
        repository.getVersiculo(callback, igrejaId)
    }

}
