/*
 * Backs the church list screen: it fetches churches from a repository, keeps the full result, and
 * publishes either that list or a search-filtered view of it through igrejasList. Outcomes reach
 * the screen as one-shot ListaIgrejaEvents through the triggers flow, while loading tracks
 * progress. Selecting a church runs rotinaDadosIgreja, which fetches the church's info, visual
 * identity and payment methods in parallel, clears local cards and menu, and only then writes the
 * new church into Prefs. The location helpers build a request and a callback whose updates fetch
 * the list again with the device coordinates.
 */
package br.com.ixnorio.igreja.listaigrejas

import android.content.Context
import android.location.Location
import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import br.com.ixnorio.igreja.api.IgrejaVisual
import br.com.ixnorio.igreja.conta.Cliente
import br.com.ixnorio.igreja.conta.cadastro.UserRepository
import br.com.ixnorio.igreja.igreja.GatewayPagamento
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.utils.Prefs

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

private const val TAG = "ListaIgrejasViewModel"

@HiltViewModel
class ListaIgrejasViewModel @Inject constructor(
    private val listaIgrejasRepository: IgrejasDadosRepository,
    private val userRepository: UserRepository
) : ViewModel() {

    private val igrejas = MutableLiveData<List<Cliente>>()
    val igrejasList : LiveData<List<Cliente>>
        get() = igrejas


    val loading = MutableLiveData(false)

    /**
     * Last full list from the server; search filters always start from this, so narrowing and then
     * widening a query brings items back instead of filtering an already-filtered list.
     */
    private var igrejasData = emptyList<Cliente>()

    sealed class ListaIgrejaEvents {
        object RequestListaIgrejasError : ListaIgrejaEvents()
        object RequestIgrejaDataError : ListaIgrejaEvents()
        object IgrejaAtualzidaComSucesso : ListaIgrejaEvents()
        object OnGetIgrejasSucess : ListaIgrejaEvents()
        object OnGetIgrejasByLocationSucess : ListaIgrejaEvents()
        object OnTrocaIgrejaUsuarioSucess : ListaIgrejaEvents()
        object OnTrocaIgrejaUsuarioErro : ListaIgrejaEvents()
    }

    /**
     * Unbuffered channel: send suspends until the screen collects triggers, and receiveAsFlow
     * hands each event to a single collector, so an event is consumed once.
     */
    private val channel = Channel<ListaIgrejaEvents>()
    val triggers: Flow<ListaIgrejaEvents> = channel.receiveAsFlow()


    fun getIgrejasFromOrganizacao(): Job = viewModelScope.launch(Dispatchers.Main) {
        try {
            setLoading(true)
            igrejasData = listaIgrejasRepository.getIgrejasFromOrganizacao("").clientes
            igrejas.value = igrejasData
            channel.send(ListaIgrejaEvents.OnGetIgrejasSucess)
        } catch (e: Exception) {
            channel.send(ListaIgrejaEvents.RequestListaIgrejasError)

            Log.d(TAG, "getIgrejasFromOrganizacao: ${e.message}")
        }
        // Runs after either branch; because send waits for a collector, the spinner is cleared
        // only once the event has been taken.
        setLoading(false)
    }

    fun getIgrejasFromOrganizacaoByLocation(location: Location): Job = viewModelScope.launch(Dispatchers.Main) {
        try {
            igrejasData = listaIgrejasRepository.getIgrejasFromOrganizacao("", location.latitude, location.longitude).clientes
            igrejas.value = igrejasData
            channel.send(ListaIgrejaEvents.OnGetIgrejasByLocationSucess)
        } catch (e: Exception) {
            Log.d(TAG, "getIgrejasFromOrganizacao: ${e.message}")
        }
    }

    /**
     * Matches case-insensitively against the name or the address, with a null address counting as
     * no match; an empty query keeps every item. Example: with Centro and Norte loaded, typing cen
     * leaves only Centro.
     */
    fun onQueryTextChanged(text: String): Job = viewModelScope.launch{
        val igrejasfiltered = igrejasData.filter {
            it.nome.contains(text, ignoreCase = true) || (it.endereco?.contains(text, ignoreCase = true) == true)
        }
        withContext(Dispatchers.Main) {
            igrejas.value = igrejasfiltered
        }
    }

    fun rotinaDadosIgreja(context: Context, cliente: Cliente, oldIgrejId: Int, pushToken: String): Job = viewModelScope.launch {
        try {
            setLoading(true)
            // The async tasks are children of this scope, so if any fetch, deletion or the
            // unsubscribe throws, the rest are cancelled and the exception reaches the catch below
            // before anything is saved.
            coroutineScope {
                val igrejasInfoTask = async { listaIgrejasRepository.getInfoIgreja(cliente.id) }
                val igrejaVisualTask = async { getIgrejaIdentidadeVisual(context, cliente.id) }
                val gatewaysPagamentoTask = async { listaIgrejasRepository.getMetodosPagamento(cliente.id) }

                val unsubscribeFromOldIgrejaTask = async {
                    listaIgrejasRepository.unsubscribeChurchFromTopics(oldIgrejId, pushToken)
                }

                userRepository.deletarCartoesLocalDB()
                listaIgrejasRepository.deletarMenuLocalDB()
                // Card and menu deletion and the old-church unsubscribe finish before any data for
                // the new church is saved, so a failure here aborts the switch before Prefs change.
                unsubscribeFromOldIgrejaTask.await()

                val igrejasInfo = igrejasInfoTask.await()
                val igrejasVisual = igrejaVisualTask.await()
                val gatewaysPagamentos = gatewaysPagamentoTask.await()

                // Prefs change only after all three results have arrived, so on failure the
                // previous church id stays stored.
                saveDados(cliente.id, igrejasInfo, igrejasVisual, gatewaysPagamentos)
                channel.send(ListaIgrejaEvents.IgrejaAtualzidaComSucesso)
            }

        } catch (e: Exception) {
            channel.send(ListaIgrejaEvents.RequestIgrejaDataError)
            Log.d(TAG, "onIgrejaSelecioanda: ${e.message}")
        } finally {
            setLoading(false)
        }
    }

    private suspend fun getIgrejaIdentidadeVisual(context: Context,  idIgreja: Int): IgrejaVisual {
        val igrejaVisual = listaIgrejasRepository.getIdentidadeVisual(idIgreja).igrejaVisual
        // Assets are downloaded only when the stored hash differs from hashAlteracao; the hash is
        // stored after the download returns, so a download that throws is retried on the next
        // selection.
        if(Prefs.getIgrejaAssetsHashVersion(idIgreja.toString()) != igrejaVisual.hashAlteracao){
            listaIgrejasRepository.downloadIgrejaAssetsFiles(igrejaVisual, context, idIgreja)
            Prefs.setIgrejaAssetsHashVersion(idIgreja.toString(), igrejaVisual.hashAlteracao)
        }
        return igrejaVisual
    }

    /**
     * Switches to Main before touching loading and writes only on an actual change, so repeated
     * calls with the same value emit nothing to observers.
     */
    private suspend fun setLoading(isVisible: Boolean) = withContext(Dispatchers.Main){
        if (isVisible && loading.value == false) {
            loading.value = true

        } else if (!isVisible && loading.value == true) {
            loading.value = false
        }
    }

    private suspend fun saveDados(idIgreja: Int, igrejasInfo: IgrejaInfo, igrejaVisual: IgrejaVisual, gatewaysPagamentos: List<GatewayPagamento>){
        listaIgrejasRepository.atualizaMetodosDePagamento(gatewaysPagamentos)

        Prefs.idIgreja360 = idIgreja
        Prefs.infoIgreja = igrejasInfo
        Prefs.igrejaMostrarVideoFundo = igrejaVisual.flagVideoFundo
    }

    fun onIgrejaTrocaUsuarioSelecionada(cliente: Cliente): Job = viewModelScope.launch{
        try {
            setLoading(true)
            userRepository.trocaIgrejaUsuario(cliente.id)
            // Reloads the user with the token and id kept in Prefs, using defaults when they are
            // absent; first() throws on an empty usuarios list, which ends in
            // OnTrocaIgrejaUsuarioErro.
            val updatedUsers = userRepository.getUsuario(Prefs.token ?: "", Prefs.user?.id ?: 0)
            Prefs.usuario = updatedUsers.usuarios.first()
            channel.send(ListaIgrejaEvents.OnTrocaIgrejaUsuarioSucess)
        } catch (e : Exception){
            channel.send(ListaIgrejaEvents.OnTrocaIgrejaUsuarioErro)
        } finally {
            setLoading(false)
        }
    }

    /**
     * Asks for high-accuracy fixes about every 2 s, never faster than 1 s and batched at most 2 s,
     * and stops after 2 updates, so one request fetches the list by location at most twice.
     */
    fun provideLocationRequestSettings() : LocationRequest {
        return LocationRequest.create().apply {
            interval = 2000L
            fastestInterval = 1000L
            maxWaitTime = 2000L
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            numUpdates = 2
        }
    }

    fun provideLocationCallbackObject() : LocationCallback{
        return object : LocationCallback(){
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                // Each delivered fix starts its own fetch, which replaces both igrejasData and the
                // shown list.
                val currentLocation = locationResult.lastLocation
                getIgrejasFromOrganizacaoByLocation(currentLocation)
            }
        }
    }

}
