package br.com.ixnorio.igreja.eventos

import android.app.Application
import android.util.Base64
import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ApiCardConnect
import br.com.ixnorio.igreja.api.ResponseInscricao
import br.com.ixnorio.igreja.api.ResponseInscricao.StatusInscricao
import br.com.ixnorio.igreja.conteudoexclusivo.ConteudoExclusivo
import br.com.ixnorio.igreja.database.IgrejaDatabase
import br.com.ixnorio.igreja.pagamento.CartaoPagamento
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.pagamento.Pagamento
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.servidor
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Events, registrations and card tokens. Every callback runs on the main thread (Retrofit's
 * callbacks, or the main dispatcher), so callers may touch views; a null result means failure.
 */
class EventosRepository(private val application: Application) {

    private val apiService: API by lazy {
        API.create()
    }

    /**
     * The main dispatcher lets callbacks touch views; SupervisorJob keeps one failed launch from
     * cancelling the others.
     */
    private val escopo = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Read at each call, so a login after the repository was built is used.
     */
    private val token: String
        get() = "Bearer " + Prefs.token

    fun getEventos(page: Int?, limit: Int?, callback: (List<Evento>?) -> Unit) {
        apiService.getEventos(token, Prefs.idIgreja360, page, limit).chama { resposta, _ -> callback(resposta?.eventos) }
    }

    fun getEvento(eventoID: Int, callback: (Evento?) -> Unit) {
        apiService.getEvento(token, Prefs.idIgreja360, eventoID).chama { resposta, _ -> callback(resposta) }
    }

    fun getEventosUsuarioInscrito(callback: (List<Evento>?) -> Unit) {
        apiService.getEventosUsuarioInscrito(token, Prefs.idIgreja360).chama { resposta, _ -> callback(resposta?.eventos) }
    }

    fun getIngressosUsuarioEvento(idEvento: Int, callback: (List<Ingresso>?) -> Unit) {
        // A reply without inscricoes gives an empty list; null is kept for a failed request.
        apiService.getIngressosUsuarioEvento(token, Prefs.idIgreja360, idEvento).chama { resposta, _ ->
            callback(resposta?.let { it.inscricoes ?: listOf() })
        }
    }

    fun fazerInscricaoEvento(eventoID: Int, ingressosComprar: List<IngressoComprar>, callback: (List<Ingresso>?, String?) -> Unit) {
        inscreve(eventoID, ingressosComprar, null, null) { resposta, erro ->
            callback(resposta?.inscricoes, erro)
        }
    }

    /**
     * The third callback value is true when the payment failed; with no failure and no tickets
     * the payment is still under review.
     */
    fun fazerInscricaoEventoPagoCartao(eventoBusiness: EventoBusiness, valorTaxa: Float, hashCartao: String, cvv: String, mesValidade: String, anoValidade: String, cep: String, nomeCartao: String, cpfCartao: String?, nascimentoCartao: String, cartaoSalvo: Boolean, salvarCartao: Boolean, parcelas: Int?, callback: (List<Ingresso>?, String?, Boolean?, CartaoUsuario?) -> Unit) {
        // The amount charged is the tickets plus the valorTaxa passed here, not
        // eventoBusiness.valorTaxa.
        val pagamento = Pagamento(
            metodoPagamento = CARTAO,
            valor = eventoBusiness.valorIngressos + valorTaxa,
            cartao = CartaoPagamento(hashCartao, cvv, mesValidade, anoValidade, cep, nomeCartao, cpfCartao, nascimentoCartao, cartaoSalvo),
            salvarCartao = salvarCartao,
            parcelas = parcelas
        )
        inscreve(eventoBusiness.evento.id, eventoBusiness.ingressosComprar, valorTaxa, pagamento) { resposta, erro ->
            val situacao = resposta?.pagamento?.status?.situacao
            when {
                // No reply at all counts as a payment failure.
                resposta == null -> callback(null, erro, true, null)
                // Declined: no tickets, but the card used is still handed back.
                situacao == StatusInscricao.NAO_APROVADO -> callback(null, erro, true, resposta.cartaoUtilizado)
                // A reply with no payment status is treated like an approved one.
                situacao == null || situacao == StatusInscricao.APROVADO ->
                    callback(resposta.inscricoes, null, false, resposta.cartaoUtilizado)
                else -> callback(null, null, false, resposta.cartaoUtilizado)
            }
        }
    }

    fun fazerInscricaoEventoPagoBoleto(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float, callback: (Boolean?, String?, String?) -> Unit) {
        val pagamento = Pagamento(BOLETO, ingressosComprar.valor() + valorTaxa)
        // Success does not need a boleto; the URL may be null.
        inscreve(eventoID, ingressosComprar, valorTaxa, pagamento) { resposta, erro ->
            if (resposta == null) callback(false, erro, null)
            else callback(true, null, resposta.pagamento?.boletos?.firstOrNull()?.url)
        }
    }

    fun fazerInscricaoEventoPagoPicpay(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float, callback: (String?, String?, Boolean?) -> Unit) {
        val pagamento = Pagamento(PICPAY, ingressosComprar.valor() + valorTaxa)
        inscreve(eventoID, ingressosComprar, valorTaxa, pagamento) { resposta, erro ->
            val url = resposta?.pagamento?.qrCodes?.firstOrNull()?.url
            // A reply without a QR code URL counts as a failure.
            if (resposta == null || url.isNullOrEmpty()) callback(erro, null, false)
            else callback(null, url, true)
        }
    }

    fun fazerInscricaoEventoPagoDinheiro(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float, callback: (Boolean?, String?) -> Unit) {
        val pagamento = Pagamento(DINHEIRO, ingressosComprar.valor() + valorTaxa)
        // Any reply counts as registered.
        inscreve(eventoID, ingressosComprar, valorTaxa, pagamento) { resposta, erro ->
            callback(resposta != null, erro)
        }
    }

    /**
     * Wirecard's hash is made here: the card data encrypted with the church's Wirecard public key.
     */
    fun getHashCartaoWirecard(numeroCartao: String, cvv: String, mesValidade: String, anoValidade: String, callback: (String?) -> Unit) {
        escopo.launch {
            // The database read and the RSA work run on IO; the callback then runs back on main.
            val hash = withContext(Dispatchers.IO) {
                try {
                    chavePublica(GATEWAY_WIRECARD)?.let {
                        // The card fields travel as one query-style string, encrypted as a whole.
                        criptografa(it, "number=$numeroCartao&cvc=$cvv&expirationMonth=$mesValidade&expirationYear=$anoValidade")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            callback(hash)
        }
    }

    fun getHashCartaoCardConnect(numeroCartao: String, callback: (String?) -> Unit) {
        // A missing errorcode counts as 0; an empty token counts as a failure.
        ApiCardConnect.create().getCardToken(mapOf("account" to numeroCartao)).chama { resposta, _ ->
            callback(if (resposta != null && (resposta.errorcode ?: 0) == 0) resposta.token?.takeIf { it.isNotEmpty() } else null)
        }
    }

    /**
     * Stripe's token is asked with the church's publishable key; the token's id is the hash.
     */
    fun getHashCartaoStripe(numeroCartao: String, cvv: String, mesValidade: String, anoValidade: String, callback: (String?) -> Unit) {
        escopo.launch {
            val hash = withContext(Dispatchers.IO) {
                try {
                    chavePublica(GATEWAY_STRIPE)?.let { chave ->
                        val corpo = FormBody.Builder()
                            .add("card[number]", numeroCartao)
                            .add("card[exp_month]", mesValidade)
                            .add("card[exp_year]", anoValidade)
                            .add("card[cvc]", cvv)
                            .build()
                        val request = Request.Builder()
                            .url(servidor("https://api.stripe.com/") + "v1/tokens")
                            .header("Authorization", "Bearer $chave")
                            .post(corpo)
                            .build()
                        // use closes the response; a non-2xx reply gives no hash.
                        OkHttpClient().newCall(request).execute().use { resposta ->
                            if (!resposta.isSuccessful) null
                            else Gson().fromJson(resposta.body()?.string(), JsonObject::class.java)?.get("id")?.asString
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
            callback(hash)
        }
    }

    fun getConteudoExclusivo(idEvento: Int, idIncricao: Int, callback: (List<ConteudoExclusivo>?) -> Unit) {
        apiService.getConteudoExclusivo(token, Prefs.idIgreja360, idEvento, idIncricao).chama { resposta, _ ->
            callback(resposta?.conteudos)
        }
    }

    fun editarUtilizadorIngresso(idIngresso: Int, nome: String, callback: (Boolean?) -> Unit) {
        apiService.editarUtilizadorIngresso(token, Prefs.idIgreja360, idIngresso, mapOf("utilizador" to nome)).chama { resposta, _ ->
            callback(resposta != null)
        }
    }

    fun cancelarInscricaoEvento(idInscricao: Int, callback: (Boolean?) -> Unit) {
        apiService.cancelarInscricaoEvento(token, Prefs.idIgreja360, idInscricao).chama { resposta, _ ->
            callback(resposta != null)
        }
    }

    /**
     * One registration request for every kind: no pagamento means free. A reply carrying an error
     * counts as a failure, with its message.
     */
    private fun inscreve(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float?, pagamento: Pagamento?, callback: (ResponseInscricao?, String?) -> Unit) {
        // A missing holder name is sent as "".
        val corpo = mutableMapOf<String, Any>(
            "ingressos" to ingressosComprar.map { mapOf("idTipoIngresso" to it.idTipoIngresso, "utilizador" to (it.utilizador ?: "")) }
        )
        // Free registrations send neither a fee nor a payment.
        if (pagamento != null) {
            corpo["valorTaxa"] = valorTaxa ?: 0f
            corpo["pagamento"] = pagamento
        }
        apiService.fazerInscricaoEvento(token, Prefs.idIgreja360, eventoID, corpo).chama { resposta, erro ->
            if (resposta?.error != null) callback(null, resposta.error.message ?: erro)
            else callback(resposta, erro)
        }
    }

    /**
     * The same sum as EventoBusiness.valorIngressos.
     */
    private fun List<IngressoComprar>.valor(): Float = map { it.tipoIngresso?.valor ?: 0f }.sum()

    private suspend fun chavePublica(idGatewayPagamento: Int): String? =
        IgrejaDatabase.getDatabase(application).igrejaDao().getMetodosPagamentoDisponiveis360()
            .firstOrNull { it.idGatewayPagamento == idGatewayPagamento && !it.chavePublicaGatewayPagamento.isNullOrEmpty() }
            ?.chavePublicaGatewayPagamento

    /**
     * RSA (PKCS#1) with an X.509 public key given as PEM or bare base64; the result is base64.
     */
    private fun criptografa(chave: String, dados: String): String {
        // Strips the PEM armor and all whitespace, so both key forms decode the same way.
        val base64 = chave.replace("-----BEGIN PUBLIC KEY-----", "").replace("-----END PUBLIC KEY-----", "").replace(Regex("\\s"), "")
        val publicKey = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)))
        // PKCS#1 padding caps the plaintext at the key size in bytes minus 11: 245 bytes for a
        // 2048-bit key.
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // The data is encoded as UTF-8; NO_WRAP keeps the hash on one line.
        return Base64.encodeToString(cipher.doFinal(dados.toByteArray()), Base64.NO_WRAP)
    }

    /**
     * A failed request gives null; a non-2xx reply also gives the server's error message when its
     * body has one.
     */
    private fun <T> Call<T>.chama(callback: (T?, String?) -> Unit) {
        enqueue(object : Callback<T> {
            override fun onFailure(call: Call<T>, t: Throwable) {
                t.printStackTrace()
                callback(null, null)
            }

            override fun onResponse(call: Call<T>, response: Response<T>) {
                // A 2xx reply with an empty body still reaches the callback as null, with no
                // message.
                if (response.isSuccessful) callback(response.body(), null) else callback(null, mensagemErro(response))
            }
        })
    }

    private fun mensagemErro(response: Response<*>): String? = try {
        // Any unreadable or non-JSON error body gives null.
        Gson().fromJson(response.errorBody()?.string(), ResponseInscricao::class.java)?.error?.message
    } catch (e: Exception) {
        null
    }

    companion object {
        /**
         * Method codes sent in Pagamento.metodoPagamento.
         */
        const val CARTAO = "CREDIT_CARD"
        const val BOLETO = "BOLETO"
        const val PICPAY = "PICPAY"
        const val DINHEIRO = "DINHEIRO"
        /**
         * Matched against idGatewayPagamento of the stored payment methods.
         */
        private const val GATEWAY_WIRECARD = 2
        private const val GATEWAY_STRIPE = 5
    }
}
