package br.com.ixnorio.igreja.conta

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.fetchErrorMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

private const val TAG = "UsuarioViewModel"

/**
 * Login and the logged user's data (countries, addresses, children, documents, visitor search).
 * The callbacks run on the main thread; a failed request gives false or null.
 */
@HiltViewModel
class UsuarioViewModel @Inject constructor(private val repository: UsuarioRepository) : ViewModel() {

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> get() = _loading

    /**
     * A rendezvous Channel: send suspends until the screen collects, so a result is kept while the
     * collector is stopped, and each result reaches one collector only.
     */
    private val loginChannel = Channel<RequestLoginResponse>()
    /**
     * One result per login attempt, delivered to one collector.
     */
    val loginTriggers: Flow<RequestLoginResponse> = loginChannel.receiveAsFlow()

    /**
     * Logs in with the platform account, then looks up the user's record in this church app. Only
     * when both exist are the token, Prefs.user and Prefs.usuario stored; a platform account with
     * no church user is reported as OnNoUsuarioFound and nothing is stored.
     */
    fun login(email: String, senha: String) {
        viewModelScope.launch {
            _loading.value = true
            val resposta = try {
                val loginResponse = repository.login(email, senha)
                // The fresh token is passed explicitly because Prefs.token is written only further
                // down, on success.
                val usuario360 = repository.getUsuario360(loginResponse.token)
                // An empty list means the platform account has no user in this church, which leads
                // to OnNoUsuarioFound.
                val usuario = repository.getUsuario(loginResponse.token, usuario360.id).usuarios.firstOrNull()
                if (usuario == null) {
                    RequestLoginResponse.OnNoUsuarioFound(usuario360, loginResponse)
                } else {
                    // Prefs are written on this path only; the other results leave them as they
                    // were.
                    Prefs.token = loginResponse.token
                    Prefs.user = usuario360
                    Prefs.usuario = usuario
                    RequestLoginResponse.OnLoginSucess(usuario)
                }
            } catch (e: HttpException) {
                // A non-2xx reply carries the server's message; any other failure, such as network
                // or parsing, reports null.
                RequestLoginResponse.OnRequestLoginError(e.fetchErrorMessage())
            } catch (e: Exception) {
                Log.d(TAG, "login: ${e.message}")
                RequestLoginResponse.OnRequestLoginError(null)
            }
            // Cleared before send, because send suspends until a collector takes the result.
            _loading.value = false
            loginChannel.send(resposta)
        }
    }

    fun getPais(callback: (List<ObjetoSpinnerPais>?) -> Unit) {
        viewModelScope.launch {
            callback(
                try {
                    repository.getPaises()
                } catch (e: Exception) {
                    Log.d(TAG, "getPais: ${e.message}")
                    null
                }
            )
        }
    }

    fun cadastrarEndereco(
        endereco: String, complemento: String, cidade: String, uf: String, paisId: String, cep: String,
        tipo: String, callback: (Boolean) -> Unit
    ) {
        executa(callback) {
            repository.cadastrarEndereco(enderecoMap(endereco, complemento, cidade, uf, paisId, cep, tipo))
        }
    }

    fun atualizarEndereco(
        id: Int, endereco: String, complemento: String, cidade: String, uf: String, paisId: String, cep: String,
        tipo: String, callback: (Boolean) -> Unit
    ) {
        executa(callback) {
            repository.atualizarEndereco(id, enderecoMap(endereco, complemento, cidade, uf, paisId, cep, tipo))
        }
    }

    fun cadastrarCrianca(
        nome: String, sobrenome: String, sexo: String, observacoes: String, dataNascimento: Date?,
        callback: (Boolean) -> Unit
    ) {
        executa(callback) {
            repository.cadastrarCrianca(criancaMap(nome, sobrenome, sexo, observacoes, dataNascimento))
        }
    }

    fun alterarCrianca(
        id: Int, nome: String, sobrenome: String, sexo: String, observacoes: String, dataNascimento: Date?,
        callback: (Boolean) -> Unit
    ) {
        executa(callback) {
            repository.alterarCrianca(id, criancaMap(nome, sobrenome, sexo, observacoes, dataNascimento))
        }
    }

    /**
     * Refreshes Prefs.usuario from the server; a failure keeps the stored user.
     */
    fun getUsuario() {
        viewModelScope.launch {
            try {
                // With no stored user the id is 0. An empty list leaves Prefs.usuario unchanged.
                repository.getUsuario(Prefs.token ?: "", Prefs.user?.id ?: 0).usuarios.firstOrNull()?.let {
                    Prefs.usuario = it
                }
            } catch (e: Exception) {
                Log.d(TAG, "getUsuario: ${e.message}")
            }
        }
    }

    /**
     * The church user with exactly this e-mail, or null.
     */
    fun getVisitante(email: String, callback: (Usuario?) -> Unit) {
        viewModelScope.launch {
            callback(
                try {
                    repository.buscaUsuarios(null, email).firstOrNull()
                } catch (e: Exception) {
                    null
                }
            )
        }
    }

    fun getVisitantes(busca: String, callback: (List<Usuario>?) -> Unit) {
        viewModelScope.launch {
            callback(
                try {
                    repository.buscaUsuarios(busca, null).toMutableList()
                } catch (e: Exception) {
                    null
                }
            )
        }
    }

    /**
     * Completes the data a card payment needs (AtualizaDadosFragment): phone and birth date when
     * given, then the CPF when given. The callback gets the server's message on failure.
     */
    fun atualizarDadosPagamento(
        telefone: String?, dataNascimento: Date?, cpf: String?, callback: (Boolean, String?) -> Unit
    ) {
        viewModelScope.launch {
            _loading.value = true
            try {
                // Skipped when neither value is given, so no empty update is sent.
                if (telefone != null || dataNascimento != null) {
                    val dados = mutableMapOf<String, Any?>()
                    telefone?.let { dados["telefone"] = it }
                    // Sent as "yyyy-MM-dd", e.g. "2000-12-31".
                    dataNascimento?.let { dados["dataNascimento"] = UsuarioRepository.formataData(it) }
                    // The stored user is replaced by the server's copy, so the new phone and date
                    // are seen at once.
                    Prefs.usuario = repository.atualizarUsuario(dados)
                }
                // Runs after the user update: if that update throws, the CPF is not sent; if the
                // CPF fails, the updated user is already stored.
                cpf?.let { repository.cadastrarDocumento("CPF", it) }
                // Loading is cleared on every path before the callback runs.
                _loading.value = false
                callback(true, null)
            } catch (e: HttpException) {
                _loading.value = false
                callback(false, e.fetchErrorMessage())
            } catch (e: Exception) {
                _loading.value = false
                callback(false, null)
            }
        }
    }

    /**
     * Shared by the address and child calls. Any exception, HTTP or not, becomes false, and the
     * callback runs exactly once.
     */
    private fun executa(callback: (Boolean) -> Unit, chamada: suspend () -> Unit) {
        viewModelScope.launch {
            val sucesso = try {
                chamada()
                true
            } catch (e: Exception) {
                Log.d(TAG, "executa: ${e.message}")
                false
            }
            callback(sucesso)
        }
    }

    /**
     * Keys are the server's field names: uf goes as "estado", cep as "codigoPostal", endereco as
     * "logradouro".
     */
    private fun enderecoMap(
        endereco: String, complemento: String, cidade: String, uf: String, paisId: String, cep: String, tipo: String
    ): Map<String, Any?> = mapOf(
        "logradouro" to endereco,
        "complemento" to complemento,
        "cidade" to cidade,
        "estado" to uf,
        "pais" to paisId,
        "codigoPostal" to cep,
        "tipo" to tipo
    )

    /**
     * A null birth date is sent as a null value under "dataNascimento".
     */
    private fun criancaMap(
        nome: String, sobrenome: String, sexo: String, observacoes: String, dataNascimento: Date?
    ): Map<String, Any?> = mapOf(
        "nome" to nome,
        "sobrenome" to sobrenome,
        "sexo" to sexo,
        "observacoes" to observacoes,
        "dataNascimento" to UsuarioRepository.formataData(dataNascimento)
    )

    /**
     * OnNoUsuarioFound keeps the platform user and its login response, so the caller can go on to
     * sign-up with them.
     */
    sealed class RequestLoginResponse {
        data class OnLoginSucess(val usuario: Usuario) : RequestLoginResponse()
        data class OnRequestLoginError(val msg: String?) : RequestLoginResponse()
        data class OnNoUsuarioFound(val usuario360: Usuario360, val loginResponse: LoginResponse) : RequestLoginResponse()
    }
}
