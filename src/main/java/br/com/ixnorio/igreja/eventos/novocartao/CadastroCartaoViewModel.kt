/*
 * Loads the signed-in user's documents as soon as it is created and submits new card
 * registrations, reporting each outcome to the screen as one-time events. Both operations send
 * Loading(true) before their work and Loading(false) in a finally block, so the screen always gets
 * the loading state turned on and then off.
 */
package br.com.ixnorio.igreja.eventos.novocartao

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.conta.Documento
import br.com.ixnorio.igreja.conta.UsuarioRepository
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.eventos.novocartao.CadastroCartaoViewModel.CadastroCartaoEvents.*
import br.com.ixnorio.igreja.pagamento.PortadorCartao
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.fetchMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

@HiltViewModel
class CadastroCartaoViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val usuarioRepository: UsuarioRepository
) : ViewModel() {

    /**
     * A default Channel has no buffer, so each send suspends until a collector takes the event,
     * and receiveAsFlow hands each event to a single collector.
     */
    private val events = Channel<CadastroCartaoEvents>()
    val viewModelEvents: Flow<CadastroCartaoEvents> = events.receiveAsFlow()

    init {
        // Runs on construction, so the documents request starts right away; its first event waits
        // until the screen begins collecting.
        getDocumentosUser()
    }

    fun cadastrarCartao(
        portadorCartao: PortadorCartao,
        token: String,
        cvv: String,
        codigoPostal: String,
        validade: String,
        cartaoMaskedNumber: String
    ): Job = viewModelScope.launch {
        try {
            events.send(Loading(true))

            userRepository.cadastrarCartao(
                portadorCartao,
                token,
                cvv,
                codigoPostal,
                validade,
                cartaoMaskedNumber
            )

            // Reached only if the repository call returns without throwing.
            events.send(CadastroSucess)
        } catch (exception: HttpException) {
            events.send(CadastroError(exception.fetchMessage()))
        } catch (exception: IOException) {
            // Only HttpException and IOException are mapped to events; other exceptions propagate,
            // though finally still runs.
            events.send(DataConnectionError)
        } finally {
            events.send(Loading(false))
        }
    }

    fun getDocumentosUser(): Job = viewModelScope.launch {
        events.send(Loading(true))

        try {
            try {
                // With no saved token or user, the request is still made with an empty token and
                // id 0.
                val token = Prefs.token ?: ""
                val userId = Prefs.user?.id ?: 0
                val userDocuments = usuarioRepository.getUserDocuments(token, userId)

                events.send(OnGetDocumentosSucess(userDocuments.documentos))

            } catch (e: Exception) {
                // Every exception type collapses into this one event, which carries no message.
                events.send(OnGetDocumentosError)

            }

        } finally {
            events.send(Loading(false))
        }
    }

    /**
     * Sealed, so a when over these events can cover every case.
     */
    sealed class CadastroCartaoEvents {
        data class Loading(val isLoading: Boolean) : CadastroCartaoEvents()
        object DataConnectionError : CadastroCartaoEvents()
        object CadastroSucess : CadastroCartaoEvents()
        data class CadastroError(val errorMsg: String?) : CadastroCartaoEvents()
        object OnGetDocumentosError : CadastroCartaoEvents()
        data class OnGetDocumentosSucess(val documentos: List<Documento>) : CadastroCartaoEvents()
    }
}
