/*
 * Loads an event's details, refreshes payment methods and fetches the signed-in user's tickets
 * through the repository, then reports the outcome to the screen. Results go out as
 * EventoViewModelResponse values on a channel exposed as triggers. Two LiveData booleans drive
 * separate loading indicators. The first load starts from init using the id held in Prefs, and the
 * ticket button repeats only the ticket fetch for an event the screen already has.
 */
package br.com.ixnorio.igreja.eventos

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetDadosEventoError
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetDadosEventoSucess
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetIngressosEventoError
import br.com.ixnorio.igreja.eventos.EventoActivityViewModel.EventoViewModelResponse.OnGetIngressosEventoSucess
import br.com.ixnorio.igreja.listaigrejas.IgrejasDadosRepository
import br.com.ixnorio.igreja.utils.Prefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext

@HiltViewModel
class EventoActivityViewModel @Inject constructor(
    private val igrejasDadosRepository: IgrejasDadosRepository
) : ViewModel() {

    /**
     * A default Channel has no buffer, so send suspends until a collector of triggers takes the
     * value. Through receiveAsFlow each response reaches only one collector.
     */
    private val channel = Channel<EventoViewModelResponse>()
    val triggers: Flow<EventoViewModelResponse> = channel.receiveAsFlow()

    /**
     * Starts true because init launches the event load at once, so setLoading(true) finds it
     * already set and changes nothing.
     */
    val buscaEventoloading: MutableLiveData<Boolean> = MutableLiveData(true)
    val buscaEventoIgressosUsuarioLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    init {
        // Runs during construction, so Prefs.onCLickID must already hold the event id when the
        // view model is created.
        getEventosInfo(Prefs.onCLickID)
    }

    // Função para cosumir dados por rede
    fun getEventosInfo(idEvento: Int) = viewModelScope.launch {
        try {
            setLoading(isVisible = true)
            // Any exception from the three repository calls or the sends lands in the catch below,
            // and the loading flag is cleared in finally in both cases.
            coroutineScope {
                val evento = igrejasDadosRepository.getEvento(idEvento = idEvento)
                // The event success is sent only after the payment methods have been fetched and
                // passed to atualizaMetodosDePagamento.
                withContext(Dispatchers.Default) {
                    igrejasDadosRepository.atualizaMetodosDePagamento(
                        igrejasDadosRepository.getMetodosPagamento(Prefs.idIgreja360)
                    )
                }
                // Tickets are fetched before the send, so one message carries both the event and
                // its tickets.
                channel.send(OnGetDadosEventoSucess(
                    evento = evento,
                    ingressos = getIngressosEvento(evento.id)
                ))
            }
        } catch (e: Exception) {
            channel.send(OnGetDadosEventoError)
        } finally {
            setLoading(isVisible = false)
        }
    }

    private suspend fun getIngressosEvento(eventoId: Int): List<Ingresso> {
        // With no user in Prefs the repository is not called. A null result from the repository
        // also becomes an empty list.
        return if (Prefs.user == null) {
            listOf()
        } else {
            igrejasDadosRepository.getIngressosEnvento(eventoId) ?: listOf()
        }
    }

    private suspend fun setLoading(isVisible: Boolean) {
        // LiveData.value may only be set on the main thread. The checks write only on a real
        // change, so observers never see the same value twice in a row.
        withContext(Dispatchers.Main) {
            if (isVisible && buscaEventoloading.value == false) {
                buscaEventoloading.value = true
            } else if (isVisible.not() && buscaEventoloading.value == true) {
                buscaEventoloading.value = false
            }
        }
    }

    private suspend fun setLoadingVerIngressos(isVisible: Boolean) {
        withContext(Dispatchers.Main) {
            if (isVisible && buscaEventoIgressosUsuarioLoading.value == false) {
                buscaEventoIgressosUsuarioLoading.value = true
            } else if (isVisible.not() && buscaEventoIgressosUsuarioLoading.value == true) {
                buscaEventoIgressosUsuarioLoading.value = false
            }
        }
    }

    /**
     * Uses its own loading flag, so the event-loading indicator is not shown again. A failed fetch
     * sends OnGetIngressosEventoError instead of a success message.
     */
    fun onButtonVerIngressosClicked(evento: Evento) = viewModelScope.launch {
        try {
            setLoadingVerIngressos(isVisible = true)
            channel.send(
                OnGetIngressosEventoSucess(
                    evento = evento,
                    ingressos = getIngressosEvento(evento.id)
                )
            )
        } catch (e: Exception) {
            channel.send(OnGetIngressosEventoError)
        } finally {
            setLoadingVerIngressos(isVisible = false)
        }
    }

    sealed class EventoViewModelResponse {
        data class OnGetDadosEventoSucess(val evento: Evento, val ingressos: List<Ingresso>) : EventoViewModelResponse()
        object OnGetDadosEventoError : EventoViewModelResponse()
        data class OnGetIngressosEventoSucess(val evento: Evento, val ingressos: List<Ingresso>) : EventoViewModelResponse()
        object OnGetIngressosEventoError : EventoViewModelResponse()
    }

}
