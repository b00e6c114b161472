package br.com.ixnorio.igreja.listaigrejas

import android.content.Context

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ApiPrimeNotification
import br.com.ixnorio.igreja.api.AssetData
import br.com.ixnorio.igreja.api.IgrejaVisual
import br.com.ixnorio.igreja.api.ResponseIgrejaVisual
import br.com.ixnorio.igreja.conta.ClientesResponse
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.eventos.Evento
import br.com.ixnorio.igreja.eventos.EventoBusiness
import br.com.ixnorio.igreja.eventos.Ingresso
import br.com.ixnorio.igreja.eventos.parcelamento.Parcela
import br.com.ixnorio.igreja.igreja.GatewayPagamento
import br.com.ixnorio.igreja.igreja.IgrejaInfo
import br.com.ixnorio.igreja.notificacao.PushTopic
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.getSubscribeTopicName
import br.com.ixnorio.igreja.utils.servidor

import com.google.firebase.iid.FirebaseInstanceId

import java.io.File
import java.io.IOException
import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.OkHttpClient
import okhttp3.Request

import retrofit2.await
import retrofit2.awaitResponse

/**
 * Church data for the church list, the splash and the event screens. Every member suspends and
 * throws on a failed request, so the callers' catch blocks decide what the user sees.
 */
class IgrejasDadosRepository @Inject constructor(private val apiService: API) {

    /**
     * Opened on first use, so building the repository does not touch LocalDB.
     */
    private val igrejaDao by lazy { LocalDB.igrejaDatabase.igrejaDao() }

    /**
     * Latitude and longitude default to null for a search made without a position.
     */
    suspend fun getIgrejasFromOrganizacao(
        busca: String,
        latitude: Double? = null,
        longitude: Double? = null
    ): ClientesResponse = apiService.getIgrejasFromOrganizacao(busca, latitude, longitude)

    /**
     * await throws HttpException on a non-2xx status, so an error never comes back as an
     * IgrejaInfo.
     */
    suspend fun getInfoIgreja(idIgreja: Int): IgrejaInfo = apiService.getInfoIgreja(idIgreja).await()

    /**
     * An answer without metodosPagamento gives an empty list, never null.
     */
    suspend fun getMetodosPagamento(idIgreja: Int): List<GatewayPagamento> =
        apiService.getMetodosPagamento(idIgreja).metodosPagamento ?: listOf()

    /**
     * Replaces the stored payment methods with the given list.
     */
    suspend fun atualizaMetodosDePagamento(metodos: List<GatewayPagamento>) {
        // Deleting first keeps a method the church no longer offers from staying in the table.
        igrejaDao.deleteAllMetodosPagamentoDisponiveis360()
        igrejaDao.insertAllMetodosPagamento360(metodos)
    }

    /**
     * The stored menu keeps no church id, so it is cleared when another church is chosen.
     */
    suspend fun deletarMenuLocalDB() = withContext(Dispatchers.IO) {
        LocalDB.igrejaDatabase.menuDao().deleteAllItensMenu()
    }

    suspend fun getIdentidadeVisual(idIgreja: Int): ResponseIgrejaVisual =
        apiService.getIdentidadeVisual(idIgreja)

    /**
     * Saves the church's logos, menu background image and video under filesDir/assets/<idIgreja>/,
     * with the names the menu and login screens read. Assets the church does not have are skipped.
     */
    suspend fun downloadIgrejaAssetsFiles(igreja: IgrejaVisual, context: Context, idIgreja: Int) =
        withContext(Dispatchers.IO) {
            // One directory per church id keeps the files of different churches apart; mkdirs does
            // nothing if it already exists.
            val diretorio = File(context.filesDir, "assets/$idIgreja")
            diretorio.mkdirs()
            val client = OkHttpClient()
            listOf(
                igreja.logomarcaMenu to "iconLogoMarcaMenu.png",
                igreja.imagemFundoMenu to "imagemFundoMenu.jpg",
                igreja.videoFundoMenu to "videoFundoMenu.mp4",
                igreja.logomarcaLogin to "iconLogoMarcaLogin.png"
            ).forEach { (asset: AssetData?, nomeArquivo) ->
                if (asset != null) {
                    // execute blocks, which is why this runs on Dispatchers.IO; use closes the
                    // response on every path.
                    client.newCall(Request.Builder().url(servidor(asset.getUrlDownload())).build()).execute().use { response ->
                        val body = response.body()
                        // An error status stops the remaining downloads; files already written
                        // stay.
                        if (!response.isSuccessful || body == null)
                            throw IOException("download ${asset.getUrlDownload()}: ${response.code()}")
                        // outputStream truncates, so a later download replaces the previous file.
                        File(diretorio, nomeArquivo).outputStream().use { body.byteStream().copyTo(it) }
                    }
                }
            }
        }

    /**
     * Removes this device from the old church's push topics. The topic names are built while
     * Prefs still holds the old church; pushToken is the push service key. Without an old church
     * or a device token there is nothing to remove.
     */
    suspend fun unsubscribeChurchFromTopics(oldIgrejaId: Int, pushToken: String) {
        // 0 stands for no previous church.
        if (oldIgrejaId == 0) return
        // An IllegalStateException from the instance id is handled like a missing token.
        val deviceToken = try {
            FirebaseInstanceId.getInstance().token
        } catch (e: IllegalStateException) {
            null
        } ?: return
        val notificationApi = ApiPrimeNotification.create()
        // awaitResponse returns error statuses instead of throwing, so only a network failure
        // stops the loop.
        listOf("all", "noticias", "cultos", "eventos").forEach { topico ->
            notificationApi.addTopicPush(
                "key=$pushToken",
                PushTopic(deviceToken, getSubscribeTopicName(topico), false)
            ).awaitResponse()
        }
    }

    /**
     * Token and church are read from Prefs at call time, so they follow the current login and
     * church.
     */
    suspend fun getEvento(idEvento: Int): Evento =
        apiService.buscaEvento("Bearer ${Prefs.token}", Prefs.idIgreja360, idEvento)

    /**
     * Null when the answer carries no inscricoes.
     */
    suspend fun getIngressosEnvento(eventoId: Int): List<Ingresso>? =
        apiService.buscaIngressosEvento("Bearer ${Prefs.token}", Prefs.idIgreja360, eventoId).inscricoes

    /**
     * The payment methods stored by atualizaMetodosDePagamento when the event screen loaded.
     */
    suspend fun getFormasPagamentoEvento(): List<GatewayPagamento> =
        igrejaDao.getMetodosPagamentoDisponiveis360()

    suspend fun getParcelasEvento(eventoBusiness: EventoBusiness): List<Parcela> =
        apiService.buscaParcelasEvento("Bearer ${Prefs.token}", Prefs.idIgreja360, eventoBusiness).data
}
