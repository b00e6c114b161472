/*
 * Holds the state of the sign-up and profile form and runs its server calls through UserRepository
 * in viewModelScope coroutines. One-off results travel as CadastroVMResponse values over a channel
 * that the activity collects through triggers, while children, addresses and custom fields live in
 * LiveData for observers. Write actions go through comCarregando, which raises the loading flag,
 * awaits the call, lowers the flag and only then sends the result. Updates and deletions read the
 * token and user id from Prefs, falling back to an empty token and id 0 when either is missing.
 */
package br.com.ixnorio.igreja.conta.cadastro

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.congregacao.Congregacao
import br.com.ixnorio.igreja.conta.EnderecoUsuario
import br.com.ixnorio.igreja.conta.FilhoUsuario
import br.com.ixnorio.igreja.conta.ObjetoSpinner
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.Usuario360
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.fetchErrorMessage
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Log tag for this view model.
 */
private const val TAG = "CadastroViewModel"

/**
 * Data of the sign-up / profile form. Results reach CadastroActivity as CadastroVMResponse events
 * (handleViewModelEvents); the lists of the form are LiveData.
 */
@HiltViewModel
class CadastroViewModel @Inject constructor(val userRepository: UserRepository) : ViewModel() {

    /**
     * Created with no capacity, so each send suspends the sending coroutine until the activity
     * takes the event.
     */
    val cadastroChannel = Channel<CadastroVMResponse>()
    /**
     * Built with receiveAsFlow, so each event goes to one collector only and is not replayed to a
     * later one.
     */
    val triggers: Flow<CadastroVMResponse> = cadastroChannel.receiveAsFlow()

    /**
     * A single flag shared by every operation that calls setLoading.
     */
    val loading = MutableLiveData(false)

    val criancas = MutableLiveData<List<FilhoUsuario>>(emptyList())
    val criancasValue: LiveData<List<FilhoUsuario>> get() = criancas

    val enderecos = MutableLiveData<List<EnderecoUsuario>>(emptyList())
    val enderecosValue: LiveData<List<EnderecoUsuario>> get() = enderecos

    /**
     * Stays null until the first successful load, so alteraResposta does nothing before that.
     */
    private val camposPersonalizados = MutableLiveData<List<DynamicFields>>()
    val camposPersonalizadosValue: LiveData<List<DynamicFields>> get() = camposPersonalizados

    /**
     * Loads the pickers' options and the church's custom fields, with the user's answers when
     * there is a user (update mode).
     */
    fun carregaDados(token: String?, user: Usuario360?) {
        // The shown loaders each launch their own coroutine, so their events can reach the
        // activity in any order.
        getEstadoCivil()
        launchGetOcupacoes()
        getCongregacoes()
        getCamposPersonalizados(token, user)
    }

    /**
     * Loads (again) the user's children and addresses.
     */
    fun carregaInfo(token: String, user: Usuario360) = viewModelScope.launch { getInfoCadastro(token, user) }

    /**
     * Writes only on a real change, so observers are not notified again with the same value.
     */
    fun setLoading(isVisible: Boolean) {
        if (loading.value != isVisible) loading.value = isVisible
    }

    /**
     * Shows the loading state while [acao] runs, then hands its answer to the activity.
     */
    private fun comCarregando(acao: suspend () -> CadastroVMResponse) = viewModelScope.launch {
        setLoading(true)
        val resposta = acao()
        // The flag drops before the send, so the loading state is hidden even while the send waits
        // for the activity to collect.
        setLoading(false)
        cadastroChannel.send(resposta)
    }

    /**
     * Not wrapped in try, so repository failures reach the caller.
     */
    suspend fun getCriancasUser(token: String, id: Int) {
        setCriancas(userRepository.getCriancasUser(token, id))
    }

    suspend fun getEnderecosUser(token: String, id: Int) {
        setEnderecos(userRepository.getEnderecosUser(token, id))
    }

    private fun getCongregacoes() = viewModelScope.launch {
        val congregacoes = try {
            userRepository.getCongregacoes()
        } catch (e: Exception) {
            Log.d(TAG, "getCongregacoes: ${e.message}")
            // A failure still produces the success event with an empty list, so the activity
            // always gets a congregation list.
            emptyList()
        }
        cadastroChannel.send(CadastroVMResponse.OnGetCongregacoesSucess(congregacoes))
    }

    /**
     * The church's custom fields, with the user's answers copied in when there is a user.
     */
    private fun getCamposPersonalizados(token: String?, user: Usuario360?) = viewModelScope.launch {
        try {
            val campos = userRepository.getCamposIgreja()
            // Answers are fetched only when both token and user are present; a new sign-up gets
            // null here.
            val respostas = if (token != null && user != null) userRepository.getCamposUsuario(token, user.id) else null
            camposRotine(campos, respostas)
            // camposRotine runs before this, so observers and the event both get the list as it
            // stands after that call.
            camposPersonalizados.value = campos
            cadastroChannel.send(CadastroVMResponse.OnRequestDynamicFieldSuccess(campos))
        } catch (e: Exception) {
            // On failure no event is sent and the LiveData keeps its old value.
            Log.d(TAG, "getCamposPersonalizados: ${e.message}")
        }
    }

    /**
     * Keeps the changed answer in the list sent with the form.
     */
    fun alteraResposta(field: DynamicFields) {
        val campos = camposPersonalizados.value ?: return
        // Matches by position: with field.index = 2 in a four-item list, the third item is
        // replaced and the others are kept. An index outside the list leaves every item unchanged
        // but still posts a new list.
        camposPersonalizados.value = campos.mapIndexed { index, campo -> if (index == field.index) field else campo }
    }

    fun cadastrar(token: String?, usuario: Map<String, Any?>) = comCarregando {
        try {
            CadastroVMResponse.OnCadastroSucesso(userRepository.cadastrarUsuario(token, usuario))
        } catch (e: HttpException) {
            // The server's message is used when one can be read; otherwise, as for any other
            // exception, the error text is empty.
            CadastroVMResponse.OnCadastroErro(e.fetchErrorMessage() ?: "")
        } catch (e: Exception) {
            CadastroVMResponse.OnCadastroErro("")
        }
    }

    /**
     * Saves the changed data; the stored user is replaced by the server's answer.
     */
    fun atualizar(usuario: Map<String, Any?>) = comCarregando {
        try {
            // The user is replaced only when the request succeeds; a failure leaves Prefs as it
            // was.
            Prefs.usuario = userRepository.atualizarUsuario(Prefs.token ?: "", Prefs.user?.id ?: 0, usuario)
            CadastroVMResponse.OnUpdateUsarioSucess
        } catch (e: HttpException) {
            CadastroVMResponse.OnUpdateUsuarioError(e.fetchErrorMessage() ?: "")
        } catch (e: Exception) {
            CadastroVMResponse.OnUpdateUsuarioError("")
        }
    }

    fun deletarFoto() = comCarregando {
        try {
            Prefs.usuario = userRepository.deletarFotoUsuario(Prefs.token ?: "", Prefs.user?.id ?: 0)
            CadastroVMResponse.OnDeletaFotoSucesso
        } catch (e: Exception) {
            CadastroVMResponse.OnDeletaFotoError
        }
    }

    /**
     * The options sheet (dialog) stays open until the deletion is answered.
     */
    fun deletarEndereco(endereco: EnderecoUsuario, dialog: BottomSheetDialog) = comCarregando {
        try {
            userRepository.deletarEndereco(Prefs.token ?: "", Prefs.user?.id ?: 0, endereco.id ?: 0)
            // Removes every element equal to the deleted address; a null list stays null.
            enderecos.value = enderecos.value?.filter { it != endereco }
            CadastroVMResponse.OnSucessDeletarEnderecoOuCrianca(dialog)
        } catch (e: Exception) {
            CadastroVMResponse.OnDeletarEnderecoError
        }
    }

    fun deletarCrianca(crianca: FilhoUsuario, dialog: BottomSheetDialog) = comCarregando {
        try {
            // The local list changes only after the server call returns without an exception.
            userRepository.deletarCrianca(Prefs.token ?: "", Prefs.user?.id ?: 0, crianca.id ?: 0)
            criancas.value = criancas.value?.filter { it != crianca }
            CadastroVMResponse.OnSucessDeletarEnderecoOuCrianca(dialog)
        } catch (e: Exception) {
            // A failed child deletion sends the same error event as a failed address deletion.
            CadastroVMResponse.OnDeletarEnderecoError
        }
    }

    /**
     * Each value is one kind of result the activity reacts to; the success events for deletions
     * carry the dialog so it can be closed there.
     */
    sealed class CadastroVMResponse {
        data class OnRequestDynamicFieldSuccess(val field: List<DynamicFields>) : CadastroVMResponse()
        object OnRequestInfoCadastroSucess : CadastroVMResponse()
        object OnRequestInfoError : CadastroVMResponse()
        data class OnCadastroSucesso(val usuario: Usuario) : CadastroVMResponse()
        data class OnCadastroErro(val msgError: String) : CadastroVMResponse()
        object OnUpdateUsarioSucess : CadastroVMResponse()
        data class OnUpdateUsuarioError(val msgError: String) : CadastroVMResponse()
        object OnDeletarEnderecoError : CadastroVMResponse()
        data class OnSucessDeletarEnderecoOuCrianca(val dialog: BottomSheetDialog) : CadastroVMResponse()
        data class OnGetCongregacoesSucess(val congregacoes: List<Congregacao>) : CadastroVMResponse()
        data class OnGetEstadoCivilSucess(val estadoCivilOpcoes: List<ObjetoSpinner>) : CadastroVMResponse()
        data class OnGetOcupacoesSucess(val ocupacoes: List<ObjetoSpinner>) : CadastroVMResponse()
        object OnDeletaFotoSucesso : CadastroVMResponse()
        object OnDeletaFotoError : CadastroVMResponse()
    }
}
