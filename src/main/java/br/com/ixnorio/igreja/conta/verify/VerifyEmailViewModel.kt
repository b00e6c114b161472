/*
 * Checks an email against the user repository and reports one outcome per call to the screen as a
 * one-shot event, with a loading flag around the work. getUsuarioByEmail first looks up users by
 * email and stops if there are none or the first is inactive. Otherwise it asks for the churches
 * linked to that user's email. HTTP and other failures become an error event.
 */
package br.com.ixnorio.igreja.conta.verify

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.utils.fetchErrorMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class VerifyEmailViewModel @Inject constructor(
    private val userRepository: UserRepository,
) : ViewModel() {
    val loading = MutableLiveData(false)
    /**
     * A rendezvous channel: send suspends until the screen collects, so setLoading(false) runs
     * only after the event is taken.
     */
    private val verifyEmailChannel = Channel<VerifyEmailResponse>()
    val triggers = verifyEmailChannel.receiveAsFlow()

    fun getUsuarioByEmail(email: String) {
        viewModelScope.launch(Dispatchers.Main) {
            setLoading(true)
            try {
                val response = userRepository.getUsuariosByEmail(email)
                val users = response.users
                if (users.isEmpty()) {
                    verifyEmailChannel.send(VerifyEmailResponse.InPeaceAccountMissing(email))
                } else {
                    // Only the first match is checked; other users returned for the same email are
                    // ignored.
                    val user = users.first()
                    if (!user.isActive) {
                        verifyEmailChannel.send(VerifyEmailResponse.InpeaceAccountNotActive)
                    } else {
                        // Uses the email stored on the user record, not the one typed in.
                        val responseIgrejas = userRepository.getIgrejasByEmail(user.email)
                        val usuarios = responseIgrejas.usuarios

                        if (usuarios.isEmpty()) {
                            verifyEmailChannel.send(VerifyEmailResponse.HasInPeaceAccount(email))
                        } else {
                            verifyEmailChannel.send(VerifyEmailResponse.HasAccountInChurch)
                        }
                    }
                }
            } catch (e: HttpException) {
                val msgErro = e.fetchErrorMessage()
                // A null server message becomes an empty string, the same as a non-HTTP failure.
                verifyEmailChannel.send(VerifyEmailResponse.OnErro(msgErro ?: ""))
            } catch (e: Exception) {
                verifyEmailChannel.send(VerifyEmailResponse.OnErro(""))
            }
            setLoading(false)
        }
    }

    /**
     * Writes only on a real change, so observers never get a repeated true or false.
     */
    private fun setLoading(isVisible: Boolean) {
        when {
            isVisible && loading.value == false -> {
                loading.value = true
            }
            !isVisible && loading.value == true -> {
                loading.value = false
            }
        }
    }

    sealed class VerifyEmailResponse {
        data class InPeaceAccountMissing(val email: String): VerifyEmailResponse()
        data class HasInPeaceAccount(val email: String): VerifyEmailResponse()
        object HasAccountInChurch: VerifyEmailResponse()
        object InpeaceAccountNotActive: VerifyEmailResponse()
        data class OnErro(val msgError: String): VerifyEmailResponse()
    }

}
