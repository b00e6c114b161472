/*
 * Shows the user's saved cards and lets the screen delete one or mark one as chosen, with both
 * changes made through the injected UserRepository. The card list is LiveData built from the card
 * DAO's flow, and the screen watches the loading flag while a delete runs. Delete failures go to
 * the screen as one-time events through triggers.
 */
package br.com.ixnorio.igreja.eventos.cartoes

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.pagamento.CartaoUsuario
import br.com.ixnorio.igreja.utils.fetchMessage

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.IOException

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow

import retrofit2.HttpException

@HiltViewModel
class CartoesViewModel @Inject constructor(
    private val userRepository: UserRepository
) : ViewModel() {

    sealed class CartoesActivityResponse {
        data class OnDeleteCartaoError(val msg: String?) : CartoesActivityResponse()
    }

    /**
     * A rendezvous channel, so send suspends until the screen collects, and receiveAsFlow hands
     * each event to only one collector.
     */
    private val channel = Channel<CartoesActivityResponse>()
    val triggers = channel.receiveAsFlow()
    val loading = MutableLiveData(false)
    val cartoes = userRepository.cartoesDao.getCartoesUsuario().asLiveData()

    private suspend fun setLoading(isVisible: Boolean) {
        // Setting LiveData.value needs the main thread, and it is only written when the state
        // actually changes.
        withContext(Dispatchers.Main) {
            if (isVisible && loading.value == false) loading.value = true
            else if (!isVisible && loading.value == true) loading.value = false
        }
    }

    fun deleteCartaoUsuario(cartaoUsuario: CartaoUsuario): Job = viewModelScope.launch {
        try {
            setLoading(true)
            userRepository.deleteCartaoUsuario(cartaoUsuario)
        } catch (e: HttpException) {
            channel.send(CartoesActivityResponse.OnDeleteCartaoError(e.fetchMessage()))
        } catch (e: IOException) {
            channel.send(CartoesActivityResponse.OnDeleteCartaoError(null))
        } finally {
            setLoading(false)
        }
    }


    /**
     * Runs with no loading flag or error event.
     */
    fun marcarCartaoComoEscolhido(cartaoUsuario: CartaoUsuario): Job = viewModelScope.launch {
        userRepository.updateCartaoUsuarioAsEscolhido(cartaoUsuario)
    }

}
