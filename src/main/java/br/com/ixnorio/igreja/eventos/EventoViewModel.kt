/*
 * Exposes the event screens' data and sign-up operations to the UI by forwarding every call, with
 * its arguments unchanged, to one EventosRepository. No method returns a result: each hands its
 * callback to the repository, which later invokes it with nullable data. Card sign-up takes a card
 * hash rather than a card number, and the getHashCartao methods are the calls here that turn card
 * details into such a hash string.
 */
package br.com.ixnorio.igreja.eventos

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import br.com.ixnorio.igreja.conteudoexclusivo.ConteudoExclusivo
import br.com.ixnorio.igreja.pagamento.CartaoUsuario

class EventoViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the application context that AndroidViewModel supplies, so the repository holds
     * no reference to any single activity.
     */
    var repository  = EventosRepository(getApplication())
    val eventos = MutableLiveData<Evento>()

    /**
     * page and limit are passed through as given, including null; EventosActivity starts page at 1
     * and asks for 10 events at a time.
     */
    fun getEventos(page: Int?, limit: Int?, callback: (List<Evento>?) -> Unit) {
        repository.getEventos(page, limit, callback)
    }

    fun getEvento(eventoID: Int, callback: (Evento?) -> Unit)  {
        repository.getEvento(eventoID, callback)
    }

    fun getEventosUsuarioInscrito(callback: (List<Evento>?) -> Unit) {
        repository.getEventosUsuarioInscrito(callback)
    }

    fun fazerIncricaoEvento(eventoID: Int, ingressosComprar: List<IngressoComprar>, callback: (List<Ingresso>?, erro:String?) -> Unit) {
        repository.fazerInscricaoEvento(eventoID, ingressosComprar, callback)
    }

    /**
     * Card sign-up sends hashCartao with the holder data and both card flags unchanged; its
     * callback has four nullable slots: tickets, error text, a payment-error flag and the
     * CartaoUsuario.
     */
    fun fazerInscricaoEventoPagoCartao(eventoBusiness: EventoBusiness, valorTaxa: Float, hashCartao: String, cvv: String, mesValidade: String, anoValidade: String, cep: String, nomeCartao: String, cpfCartao: String?, nascimentoCartao: String, cartaoSalvo: Boolean, salvarCartao: Boolean, parcelas: Int?, callback: (List<Ingresso>?, erro: String?, erroPagamento: Boolean?, cartao: CartaoUsuario?) -> Unit) {
        repository.fazerInscricaoEventoPagoCartao(eventoBusiness, valorTaxa, hashCartao, cvv, mesValidade, anoValidade, cep, nomeCartao, cpfCartao, nascimentoCartao, cartaoSalvo, salvarCartao, parcelas, callback)
    }

    /**
     * Boleto, PicPay and cash sign-ups share the event ID, ticket list and fee arguments and
     * differ only in what their callbacks carry, such as a boleto string or a redirect URL.
     */
    fun fazerInscricaoEventoPagoBoleto(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float, callback: (sucesso: Boolean?, erro: String?, boleto: String?) -> Unit) {
        repository.fazerInscricaoEventoPagoBoleto(eventoID, ingressosComprar, valorTaxa, callback)
    }

    fun fazerInscricaoEventoPagoPicpay(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float, callback: (erro: String?, urlRedirect: String?, picPay:Boolean?) -> Unit) {
        repository.fazerInscricaoEventoPagoPicpay(eventoID, ingressosComprar, valorTaxa, callback)
    }

    fun fazerInscricaoEventoPagoDinheiro(eventoID: Int, ingressosComprar: List<IngressoComprar>, valorTaxa: Float, callback: (sucesso: Boolean?, erro: String?) -> Unit) {
        repository.fazerInscricaoEventoPagoDinheiro(eventoID, ingressosComprar, valorTaxa, callback)
    }

    fun getHashCartaoWirecard(numeroCartao: String, cvv: String, mesValidade: String, anoValidade: String, callback: (hash: String?) -> Unit) {
        repository.getHashCartaoWirecard(numeroCartao, cvv, mesValidade, anoValidade, callback)
    }

    /**
     * Unlike the Wirecard and Stripe variants, this hash is requested from the card number alone,
     * without CVV or expiry.
     */
    fun getHashCartaoCardConnect(numeroCartao: String, callback: (hash: String?) -> Unit) {
        repository.getHashCartaoCardConnect(numeroCartao, callback)
    }

    fun getHashCartaoStripe(numeroCartao: String, cvv: String, mesValidade: String, anoValidade: String, callback: (hash: String?) -> Unit) {
        repository.getHashCartaoStripe(numeroCartao, cvv, mesValidade, anoValidade, callback)
    }

    fun getIngressosUsuarioEvento(idEvento: Int, callback: (List<Ingresso>?) -> Unit) {
        repository.getIngressosUsuarioEvento(idEvento, callback)
    }

    fun getConteudoExclusivo(idEvento: Int, idIncricao: Int, callback: (conteudo:List<ConteudoExclusivo>?) -> Unit) {
        repository.getConteudoExclusivo(idEvento, idIncricao, callback)
    }

    fun editarUtilizadorIngresso(idIngresso: Int, nome: String, callback: (sucesso: Boolean?) -> Unit) {
        repository.editarUtilizadorIngresso(idIngresso, nome, callback)
    }

    fun cancelarInscricaoEvento(idInscricao: Int, callback: (cancelado: Boolean?) -> Unit) {
        repository.cancelarInscricaoEvento(idInscricao, callback)
    }

}
