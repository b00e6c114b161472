/*
 * Holds the account screen's state as LiveData: the signed-in user, their addresses and the
 * gateway id for card payments. getInfoUsuario runs three loads in parallel, each reading its
 * credentials from Prefs and posting results back. The fetched user is also written to Prefs, and
 * load errors are only logged.
 */
package br.com.ixnorio.igreja.conta.contausuario

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.ixnorio.igreja.conta.EnderecoUsuario
import br.com.ixnorio.igreja.conta.Usuario
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.listaigrejas.IgrejasDadosRepository
import br.com.ixnorio.igreja.utils.Prefs
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

private const val TAG = "ContaViewModel"

@HiltViewModel
class ContaViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val igrejasDadosRepository: IgrejasDadosRepository
) : ViewModel() {

    /**
     * Starts as an empty list so observers get a value before the addresses load.
     */
    private val enderecos = MutableLiveData(emptyList<EnderecoUsuario>())
    /**
     * Seeded with the cached user from Prefs so the screen has data before the fetch.
     */
    private val usuario = MutableLiveData<Usuario?>(Prefs.usuario)
    /**
     * Has no value until getIdGatewayCartao posts one.
     */
    private val idGateWayPagamentoCartao = MutableLiveData<Int>()

    val enderecosValue: MutableLiveData<List<EnderecoUsuario>> get() = this.enderecos

    val usuarioValue: MutableLiveData<Usuario?> get() = this.usuario

    val idGatewayCartao: MutableLiveData<Int> get() = this.idGateWayPagamentoCartao

    private suspend fun getEnderecosUser() {
        // When Prefs has no token or user, fallback values are still sent rather than skipping the
        // request.
        val token = Prefs.token ?: ""
        val idUsuario = Prefs.user?.id ?: 0
        val response = this.userRepository.getEnderecosUser(token, idUsuario)
        // postValue is used because this may run off the main thread.
        this.enderecos.postValue(response.enderecos)
    }

    fun getInfoUsuario() = this.viewModelScope.launch {
        try {
            // The three requests run in parallel; a failing one does not cancel the others
            supervisorScope {

                val updateUsuarioJob = async {
                    val token = Prefs.token ?: ""
                    val idUsuario = Prefs.user?.id ?: 0
                    this@ContaViewModel.userRepository.getUsuario(token, idUsuario).let {
                        // first() throws on an empty list; the exception comes out of awaitAll and
                        // ends in the log below.
                        this@ContaViewModel.setUsuario(it.usuarios.first())
                    }
                }

                val getEnderecosJob = async {
                    this@ContaViewModel.getEnderecosUser()
                }

                val getGatewayInfoJob = async {
                    this@ContaViewModel.getIdGatewayCartao()
                }

                // awaitAll rethrows the first failure, but supervisorScope still waits for the
                // other children before reaching the catch.
                listOf(
                    updateUsuarioJob,
                    getEnderecosJob,
                    getGatewayInfoJob
                ).awaitAll()
            }
        } catch (erro: Exception) {
            Log.d(TAG, "getInfoUsuario: ${erro.message}")
        }
    }

    private suspend fun getIdGatewayCartao() {
        val metodosPagamento = this.igrejasDadosRepository.getMetodosPagamento(Prefs.idIgreja360)
        // A null list or no CREDIT_CARD entry leads to 0 being posted.
        val metodo = metodosPagamento?.firstOrNull {
            it.codigoMetodoPagamento == "CREDIT_CARD"
        }

        idGateWayPagamentoCartao.postValue(metodo?.idGatewayPagamento ?: 0)
    }

    /**
     * On logout the user's saved cards leave the device.
     */
    fun deletarCartoesLocais() = this.viewModelScope.launch {
        this@ContaViewModel.userRepository.deletarCartoesLocalDB()
    }

    private fun setUsuario(usuarioResponse: Usuario?) {
        // Persisting here lets a later ViewModel start with this user.
        Prefs.usuario = usuarioResponse
        this.usuario.postValue(usuarioResponse)
    }
}
