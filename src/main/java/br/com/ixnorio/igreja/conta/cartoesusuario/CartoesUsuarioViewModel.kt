/*
 * Shows the user's saved cards from the local DAO as LiveData, while refresh and delete calls to
 * the repository run in viewModelScope and report progress and failures as one-shot events. Each
 * operation sends Loading(true), sends its error event if the call throws, and sends
 * Loading(false) in finally.
 */
package br.com.ixnorio.igreja.conta.cartoesusuario

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

@HiltViewModel
class CartoesUsuarioViewModel @Inject constructor(private val userRepository: UserRepository) :
    ViewModel() {

    // One-shot UI events (loading state and errors)
    private val triggers = Channel<CartoesUsuarioResponse>()
    /**
     * Each event reaches only one collector, and because the channel is rendezvous, send suspends
     * until the UI collects it.
     */
    val events = triggers.receiveAsFlow()

    /**
     * The displayed list comes from this DAO query; the repository calls' return values are
     * ignored.
     */
    val cartoes = userRepository.cartoesDao.getCartoesUsuario().asLiveData()

    init {
        // Runs once per ViewModel instance, so configuration changes do not trigger a new refresh.
        getCartoesUsuario()
    }

    private fun getCartoesUsuario() = viewModelScope.launch {
        try {
            triggers.send(CartoesUsuarioResponse.Loading(true))
            userRepository.getCartoesUsuario()
        } catch (error: Exception) {
            triggers.send(CartoesUsuarioResponse.GetCartoesError)
        } finally {
            triggers.send(CartoesUsuarioResponse.Loading(false))
        }
    }

    fun deleteCartaoUsuario(cartaoUsuario: CartaoUsuario) = viewModelScope.launch {
        try {
            triggers.send(CartoesUsuarioResponse.Loading(true))
            userRepository.deleteCartaoUsuario(cartaoUsuario)
        } catch (error: Exception) {
            triggers.send(CartoesUsuarioResponse.DeleteCartaoError)
        } finally {
            triggers.send(CartoesUsuarioResponse.Loading(false))
        }
    }

    sealed class CartoesUsuarioResponse {
        object GetCartoesError : CartoesUsuarioResponse()
        data class Loading(val isLoading: Boolean) : CartoesUsuarioResponse()
        object DeleteCartaoError : CartoesUsuarioResponse()
    }
}
