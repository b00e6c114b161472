/*
 * Requests a password-recovery email for an address and reports the outcome as one-shot events.
 * getResponse raises loading, calls the repository with the stored church id, and emits
 * InPeaceAccountMissing unless the reply reads Ok.; otherwise it looks up churches for the email
 * and emits NoAccountInChurch or EmailSent. Exceptions become OnErro, and loading is lowered
 * afterwards on every path.
 */
package br.com.ixnorio.igreja.conta.recuperarsenha

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.fetchErrorMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class RecuperarSenhaViewModel @Inject constructor(private val userRepository: UserRepository): ViewModel() {
    val loading = MutableLiveData<Boolean>(false)

    /**
     * Default capacity is rendezvous, so send suspends until a collector of triggers takes the
     * event, and events are not replayed to later collectors.
     */
    private val recuperarSenhaChannel = Channel<RecuperarSenhaResponse>()
    val triggers: Flow<RecuperarSenhaResponse> = recuperarSenhaChannel.receiveAsFlow()

    sealed class RecuperarSenhaResponse {
        object EmailSent: RecuperarSenhaResponse()
        data class OnErro(val msgError: String): RecuperarSenhaResponse()
        data class InPeaceAccountMissing(val msgError: String): RecuperarSenhaResponse()
        object NoAccountInChurch: RecuperarSenhaResponse()
    }

    fun getResponse(email: String) {
        viewModelScope.launch(Dispatchers.Main) {
            setLoading(true)
            try {
                val sendMail = userRepository.recuperarSenha(email, Prefs.idIgreja360)
                // Quotes are stripped so a JSON-quoted reply such as "Ok." still matches.
                if(sendMail.replace("\"", "") != "Ok.") {
                    recuperarSenhaChannel.send(RecuperarSenhaResponse.InPeaceAccountMissing(fetchErrorMessage(sendMail) ?: ""))
                }else {
                    //SE PODE ENVIAR O EMAIL NA INPEACE VERIFICAR NO APP DAS IGREJAS
                    val igrejas = userRepository.getIgrejasByEmail(email)
                    // An empty usuarios list means recovery succeeded but the email has no account
                    // in the church app.
                    if (igrejas.usuarios.isEmpty()) {  //CASO MOSTRE INPEACE, MAS NÃO TENHA NO APP DA IGREJA
                        recuperarSenhaChannel.send(RecuperarSenhaResponse.NoAccountInChurch)
                    }else {
                        recuperarSenhaChannel.send(RecuperarSenhaResponse.EmailSent)
                    }
                }
            } catch (exception: HttpException) {
                recuperarSenhaChannel.send(RecuperarSenhaResponse.OnErro(fetchErrorMessage(exception) ?: ""))
            }catch (e: Exception) {
                // Non-HTTP failures carry an empty message.
                recuperarSenhaChannel.send(RecuperarSenhaResponse.OnErro(""))
            }
            // Runs only after the send above has been received.
            setLoading(false)
        }
    }

    private fun setLoading(isVisible: Boolean) {
        // Writes only when the value changes, avoiding redundant observer notifications.
        if (isVisible && loading.value == false) loading.value = true else if (!isVisible && loading.value == true) loading.value = false
    }
}
