package br.com.ixnorio.igreja.oracoes

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.Response
import br.com.ixnorio.igreja.api.ResponseMotivosOracao
import br.com.ixnorio.igreja.utils.Prefs

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info

import retrofit2.Call
import retrofit2.Callback

import java.io.File

/**
 * Prayer calls for the church in Prefs with the stored token. The callbacks are the view model's
 * non-null ones, so a failed list arrives empty, a failed action as false or as a Response with
 * code -1 and status false; a prayer that cannot be loaded arrives as null.
 */
class OracaoRespository : AnkoLogger {

    /**
     * One API instance for the repository's life.
     */
    private val api: API = API.create()

    /**
     * A getter, so a token saved after a new login is used without recreating the repository.
     */
    private val token: String
        get() = "Bearer ${Prefs.token}"

    /**
     * The body of a successful answer, or null after a failure or an error status.
     */
    private fun <T> resposta(callback: (T?) -> Unit): Callback<T> = object : Callback<T> {
        override fun onFailure(call: Call<T>, t: Throwable) {
            t.printStackTrace()
            callback(null)
        }

        override fun onResponse(call: Call<T>, response: retrofit2.Response<T>) {
            callback(if (response.isSuccessful) response.body() else null)
        }
    }

    /**
     * Code -1 with status false marks a failed request for callers that read the Response.
     */
    private fun respostaStatus(callback: (Response) -> Unit) =
        resposta<Response> { callback(it ?: Response(-1, false, null)) }

    /**
     * A missing Response or status counts as false.
     */
    private fun respostaSucesso(callback: (Boolean) -> Unit) =
        resposta<Response> { callback(it?.status == true) }

    fun getOracoes(page: Int, limit: Int, callback: (List<Oracao>) -> Unit) {
        // A failed page arrives as an empty list, the same as a page with no prayers.
        api.getOracoes(token, Prefs.idIgreja360, page, limit).enqueue(resposta<List<Oracao>> { callback(it ?: emptyList()) })
    }

    /**
     * Uses the given igrejaId rather than Prefs.idIgreja360.
     */
    fun getOracao(oracaoID: Int, callback: (Oracao?) -> Unit, igrejaId: Int) {
        api.getOracao(token, oracaoID, igrejaId).enqueue(resposta<Oracao> { oracao ->
            if (oracao == null) info { "oracao $oracaoID nao carregada" }
            callback(oracao)
        })
    }

    fun curtirOracao(oracaoID: Int, usuarioID: Int, callback: (Response) -> Unit) {
        api.curtirOracao(token, oracaoID, Prefs.idIgreja360, mapOf("usuario" to usuarioID)).enqueue(respostaStatus(callback))
    }

    fun descurtirOracao(oracaoID: Int, usuarioID: Int, callback: (Response) -> Unit) {
        api.descurtirOracao(token, oracaoID, Prefs.idIgreja360, usuarioID).enqueue(respostaStatus(callback))
    }

    /**
     * Sent as a multipart form: the text fields, with the picture as the "imagem" part when given.
     */
    fun cadastrarOracao(
        nome: String, mensagem: String, pais: String, estado: String, cidade: String, motivo: String, motivoId: Int,
        receberVisita: Int, receberLigacao: Int, publicarMural: Int, file: File?, callback: (Boolean) -> Unit
    ) {
        // Every text field goes as its own text/plain part.
        val texto = MediaType.parse("text/plain")
        val campos = mapOf(
            "idUsuario" to (Prefs.user?.id ?: 0).toString(),
            "nome" to nome,
            "mensagem" to mensagem,
            "pais" to pais,
            "estado" to estado,
            "cidade" to cidade,
            "motivo" to motivo,
            "motivoId" to motivoId.toString(),
            "flagReceberVisita" to receberVisita.toString(),
            "flagReceberLigacao" to receberLigacao.toString(),
            "flagPublicarMural" to publicarMural.toString()
        ).mapValues { RequestBody.create(texto, it.value) }
        val imagem = file?.let {
            // The part carries the file's own name, "nova_oracao_imagem" when it comes from
            // NovaOracaoActivity.
            MultipartBody.Part.createFormData("imagem", it.name, RequestBody.create(MediaType.parse("image/*"), it))
        }
        // With no picture the imagem part is null and Retrofit leaves it out of the form.
        api.cadastrarOracao(token, Prefs.idIgreja360, campos, imagem).enqueue(respostaSucesso(callback))
    }

    fun cadastrarOracaoAnonima(nome: String, cidade: String, estado: String, motivo: String, descricao: String, callback: (Boolean) -> Unit) {
        val pedido = mapOf("nome" to nome, "cidade" to cidade, "estado" to estado, "motivo" to motivo, "descricao" to descricao)
        // The anonymous prayer is sent without a token.
        api.cadastrarOracaoAnonima(Prefs.idIgreja360, pedido).enqueue(respostaSucesso(callback))
    }

    fun enviarMensagem(oracaoID: Int, usuarioID: Int, mensagem: String, callback: (Response) -> Unit) {
        api.enviarMensagemOracao(token, oracaoID, Prefs.idIgreja360, mapOf("usuario" to usuarioID, "mensagem" to mensagem))
            .enqueue(respostaStatus(callback))
    }

    fun apagarOracao(oracaoID: Int, callback: (Boolean) -> Unit) {
        api.apagarOracao(token, oracaoID, Prefs.idIgreja360).enqueue(respostaSucesso(callback))
    }

    fun getMotivosOracao(callback: (List<MotivoOracao>) -> Unit, igrejaId: Int) {
        api.getMotivosOracao(igrejaId).enqueue(resposta<ResponseMotivosOracao> { callback(it?.oracaoMotivos ?: emptyList()) })
    }

    /**
     * An empty text when no verse could be loaded.
     */
    fun getVersiculo(callback: (String) -> Unit, igrejaId: Int) {
        // The verse arrives as a plain String body.
        api.getVersiculo(igrejaId).enqueue(resposta<String> { callback(it ?: "") })
    }
}
