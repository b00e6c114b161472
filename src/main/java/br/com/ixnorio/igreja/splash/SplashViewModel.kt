/*
 * Loads the current church's data at splash time and tells the screen when loading is over.
 * executaRotinaDadosIgreja runs three requests in parallel for Prefs.idIgreja360: visual identity,
 * payment methods and church info. It saves their results in Prefs or the repository, then sets
 * requestFinish. waitUntilAnimacaoAndRequestOver polls that flag and emits OnUpdateEnd once
 * through triggers.
 */
package br.com.ixnorio.igreja.splash

import android.content.Context
import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.ixnorio.igreja.igreja.GatewayPagamento
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.listaigrejas.IgrejasDadosRepository
import br.com.ixnorio.igreja.utils.Prefs

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

private const val TAG = "SplashViewModel"

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val listaIgrejasRepository: IgrejasDadosRepository
) : ViewModel() {

    /**
     * A default Channel has no buffer, so send suspends until a collector of triggers takes the
     * event, and each event reaches only one collector.
     */
    private val channel = Channel<SplashViewModelResponse>()
    val triggers: Flow<SplashViewModelResponse> = channel.receiveAsFlow()
    /**
     * Set only after all three tasks end, or after the first failure.
     */
    var requestFinish = false

    sealed class SplashViewModelResponse {
        object OnUpdateEnd : SplashViewModelResponse()
    }

    private suspend fun getDadosPagamentoIgreja(): List<GatewayPagamento> = listaIgrejasRepository.getMetodosPagamento(Prefs.idIgreja360)
    private suspend fun getIgrejaInfo(): IgrejaInfo = listaIgrejasRepository.getInfoIgreja(Prefs.idIgreja360)

    fun executaRotinaDadosIgreja(context: Context) = viewModelScope.launch {
        try{
            // If any async task fails, coroutineScope cancels the others and rethrows here, so the
            // catch logs the error and the flag below is still set.
            coroutineScope {
                listOf(
                    async {
                        getIgrejaIdentidadeVisual(context)
                    },
                    async {
                        val result = getDadosPagamentoIgreja()

                        listaIgrejasRepository.atualizaMetodosDePagamento(result)
                    },
                    async {
                        Prefs.infoIgreja = getIgrejaInfo()
                    }
                ).awaitAll()
            }
        }
        catch(e: Exception){
            Log.d(TAG, "getIgrejaIdentidadeVisual: ${e.message}")
        }
        requestFinish = true
    }

    private suspend fun getIgrejaIdentidadeVisual(context: Context){
        // Only this task returns early when the id is 0; the payment and info requests still run
        // with it.
        if (Prefs.idIgreja360 == 0)
            return

        listaIgrejasRepository.getIdentidadeVisual(Prefs.idIgreja360).igrejaVisual.also { igr ->
            Prefs.igrejaMostrarVideoFundo = igr.flagVideoFundo

            // Assets are downloaded only when the hash stored for this id differs from
            // hashAlteracao. If the download throws, the new hash is not saved, so the next run
            // tries again.
            if(
                !Prefs.getIgrejaAssetsHashVersion(Prefs.idIgreja360.toString()).equals(igr.hashAlteracao)
            ){
                listaIgrejasRepository.downloadIgrejaAssetsFiles(
                    idIgreja = Prefs.idIgreja360,
                    igreja = igr,
                    context = context
                )

                //salva os dados da Identidade Visual de acordo com a id da igreja para ter um controle das versões
                Prefs.setIgrejaAssetsHashVersion(Prefs.idIgreja360.toString(), igr.hashAlteracao)
            }
        }
    }

    fun waitUntilAnimacaoAndRequestOver() = viewModelScope.launch {
        verifyState()
    }

    // verifica a cada segundo se as requisições terminaram
    private suspend fun verifyState(){
        // A request that ends 2.5 s after polling starts is picked up at the 3 s check.
        if(requestFinish)
            channel.send(SplashViewModelResponse.OnUpdateEnd)
        else {
            delay(1000)
            verifyState()
        }
    }
}
