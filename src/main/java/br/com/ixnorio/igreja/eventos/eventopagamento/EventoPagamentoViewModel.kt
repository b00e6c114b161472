/*
 * Loads what the event payment screen needs and reports each outcome to the view as a one-shot
 * event on a channel exposed through triggers. On creation it fetches the user's cards, the user's
 * documents and the event's payment gateways in parallel. It then sends either a success event
 * carrying the gateways or a single error event. Documents are published through a LiveData, and
 * installments are fetched on demand. The shared loading flag is raised before each request and
 * lowered in finally, whatever the outcome.
 */
package br.com.ixnorio.igreja.eventos.eventopagamento

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import br.com.ixnorio.igreja.conta.Documento
import br.com.ixnorio.igreja.conta.UsuarioRepository
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.eventos.EventoBusiness
import br.com.ixnorio.igreja.eventos.parcelamento.Parcela
import br.com.ixnorio.igreja.igreja.GatewayPagamento
import br.com.ixnorio.igreja.listaigrejas.IgrejasDadosRepository
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.utils.Prefs

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val TAG = "EventoPagamentoViewMode"

@HiltViewModel
class EventoPagamentoViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val usuarioRepository: UsuarioRepository,
    private val igrejasDadosRepository: IgrejasDadosRepository,
) : ViewModel() {

    val loading = MutableLiveData(false)
    val cartoes: LiveData<List<CartaoUsuario>> = userRepository.cartoesDao.getCartoesUsuario().asLiveData()
    private val documentos = MutableLiveData<List<Documento>>(emptyList())
    val documentosValue: MutableLiveData<List<Documento>>
        get() = documentos

    /**
     * This is a rendezvous channel, so send suspends until the collector of triggers takes the
     * event. receiveAsFlow hands each event to only one collector.
     */
    private val channel = Channel<EventoPagamentoResponse>()
    val triggers = channel.receiveAsFlow()

    init {
        getInfo()
    }

    private fun getInfo() = viewModelScope.launch {
        try {
            setLoading(true)
            // The third async block writes this value, and it is read only after awaitAll, so the
            // send sees the loaded list.
            var listaGatewayPagamento: List<GatewayPagamento> = emptyList()

            // Cards, documents and payment methods are loaded in parallel
            coroutineScope {
                // coroutineScope means a failure in any of the three requests cancels the other
                // two and rethrows into the catch below. The view then gets one error event
                // instead of partial data.
                listOf(
                    async { getCartoes() },
                    async { getDocumentos() },
                    async { listaGatewayPagamento = igrejasDadosRepository.getFormasPagamentoEvento() },
                ).awaitAll()

                channel.send(EventoPagamentoResponse.OnGetInitialInfoSucess(listaGatewayPagamento))
            }
        } catch (ex: Exception) {
            channel.send(EventoPagamentoResponse.OnGetInitialInfoError)
            Log.d(TAG, "getInfo: ${ex.message}")
        } finally {
            setLoading(false)
        }
    }

    private suspend fun getDocumentos() {
        // A missing token or user falls back to an empty token and id 0, and the request is still
        // made with those values.
        val token: String = Prefs.token ?: ""
        val idUsuario: Int = Prefs.user?.id ?: 0
        val response = usuarioRepository.getUserDocuments(token, idUsuario)
        // The LiveData value setter must run on the main thread.
        withContext(Dispatchers.Main) { documentos.value = response.documentos }
    }

    /**
     * Refreshes only the documents, and a failure is reported with the same error event as the
     * initial load.
     */
    fun updateDocumentosValue() = viewModelScope.launch {
        try {
            getDocumentos()
        } catch (ex: Exception) {
            Log.d(TAG, "updateDocumentosValue: ${ex.message}")
            channel.send(EventoPagamentoResponse.OnGetInitialInfoError)
        }
    }

    /**
     * getInfo discards this result and relies only on whether the call completes or fails.
     */
    private suspend fun getCartoes() = userRepository.getCartoesUsuario()

    fun getParcelasEvento(eventoBusiness: EventoBusiness) = viewModelScope.launch {
        try {
            setLoading(true)
            val response = igrejasDadosRepository.getParcelasEvento(eventoBusiness)
            channel.send(EventoPagamentoResponse.OnGetParcelasSucess(response))
        } catch (ex: Exception) {
            channel.send(EventoPagamentoResponse.OnGetParcelasError)
        } finally {
            setLoading(false)
        }
    }

    /**
     * The flag is written only when it actually changes, because assigning a LiveData value
     * notifies observers even if the value is the same.
     */
    private suspend fun setLoading(isVisible: Boolean) {
        withContext(Dispatchers.Main) {
            if (isVisible && this@EventoPagamentoViewModel.loading.value == false) {
                this@EventoPagamentoViewModel.loading.value = true
            } else if (!isVisible && this@EventoPagamentoViewModel.loading.value == true) {
                this@EventoPagamentoViewModel.loading.value = false
            }
        }
    }

    sealed class EventoPagamentoResponse {
        object OnGetInitialInfoError : EventoPagamentoResponse()
        data class OnGetInitialInfoSucess(val listaGateway: List<GatewayPagamento>) : EventoPagamentoResponse()

        object OnGetParcelasError : EventoPagamentoResponse()
        data class OnGetParcelasSucess(val parcelas: List<Parcela>) : EventoPagamentoResponse()
    }
}
