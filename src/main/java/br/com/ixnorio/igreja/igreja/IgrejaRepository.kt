/*
 * Fetches church data, menu, notifications, locations and modules from the main API, and handles
 * push registration through a separate notification API. getInfoIgreja and getMenu can call their
 * callback twice: first with a cached copy from Prefs or the local database, then with the network
 * result. Fetched notifications are written to the database, and the UI observes the notificacoes
 * LiveData read from it. Push calls send a key header built from a string resource, while the
 * notification, location and module calls send the Prefs token as a bearer header.
 */
package br.com.ixnorio.igreja.igreja

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.Observer
import br.com.ixnorio.igreja.R
import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ApiPrimeNotification
import br.com.ixnorio.igreja.api.ResponseLocaisIgrejas
import br.com.ixnorio.igreja.api.ResponseNotificacoes
import br.com.ixnorio.igreja.database.local.LocalDB
import br.com.ixnorio.igreja.main.ItemMenu
import br.com.ixnorio.igreja.notificacao.Notificacao
import br.com.ixnorio.igreja.notificacao.PushDevice
import br.com.ixnorio.igreja.notificacao.PushTopic
import br.com.ixnorio.igreja.notificacao.ResponsePrimePush
import br.com.ixnorio.igreja.utils.BaseActivity
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.servidor
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.info
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.UUID

private const val TAG = "IgrejaRepository"

class IgrejaRepository(val context: Context) : AnkoLogger {
    /**
     * Built on first use, so a repository that only makes push calls never creates the main API
     * client.
     */
    private val apiService by lazy { API.create() }
    private val notificationApi = ApiPrimeNotification.create()
    private val database = LocalDB.igrejaDatabase
    private val igrejaDao = database.igrejaDao()
    private val menuDao = database.menuDao()
    private val notificacoesDao = database.notificacoesDao()
    /**
     * LiveData of the stored notifications, exposed as-is by IgrejaViewModel; carregaNotificacoes
     * writes the rows behind it and also reads it once to merge seen flags.
     */
    val notificacoes = notificacoesDao.getNotificacoes()

    /**
     * Reports the Prefs copy at once, on the caller's thread, if one is stored, then the network
     * result. On failure, or when the response has no body, the cached copy is reported again and
     * may be null. With a cache the callback therefore runs twice, and without one it runs once.
     */
    fun getInfoIgreja(callback: (IgrejaInfo?) -> Unit, igrejaId: Int) {
        val infoIgreja = Prefs.infoIgreja
        if (null != infoIgreja) {
            callback(infoIgreja)
        }
        apiService.getInfoIgreja(igrejaId).enqueue(object : Callback<IgrejaInfo> {
            override fun onFailure(call: Call<IgrejaInfo>, t: Throwable) {
                t.printStackTrace()
                callback(infoIgreja)
            }

            override fun onResponse(call: Call<IgrejaInfo>, response: Response<IgrejaInfo>) {
                val info = response.body() ?: infoIgreja
                callback(info)
                if (null != info) {
                    // Only a non-null result is written, so a failed fetch never erases a
                    // previously stored profile.
                    Prefs.infoIgreja = info
                }
            }

        })
    }

    /**
     * The callback fires on any HTTP response, error statuses included, but never on a network
     * failure, which is only printed.
     */
    fun setDeviceTokenPush(token: String, callback: () -> Unit) {
        notificationApi.setDeviceTokenPush(
            "key=${context.getString(R.string.notificacao_prime_key)}",
            PushDevice(token)
        ).enqueue(object : Callback<ResponsePrimePush> {
            override fun onFailure(call: Call<ResponsePrimePush>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ResponsePrimePush>,
                response: Response<ResponsePrimePush>
            ) {
                callback()
            }
        })
    }


    /**
     * Registers this installation under a random UUID that is generated once and kept in Prefs, so
     * later calls reuse that id instead of the push token.
     */
    fun registerDeviceInstallation() {
        if (null == Prefs.androidDeviceUUID) {
            Prefs.androidDeviceUUID = UUID.randomUUID().toString()
        }
        val uuidDevice = Prefs.androidDeviceUUID
        if (null != uuidDevice) {
            notificationApi.registerDeviceInstallation(
                "key=${context.getString(R.string.notificacao_prime_key)}",
                PushDevice(uuidDevice)
            ).enqueue(object : Callback<ResponsePrimePush> {
                override fun onFailure(call: Call<ResponsePrimePush>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ResponsePrimePush>,
                    response: Response<ResponsePrimePush>
                ) {
                    info { "onresponse register device installation ${response.body()}" }
                }
            })
        }
    }

    fun subscribeTopicPush(token: String, topic: String, callback: () -> Unit) =
        topicPush(PushTopic(token, topic, true), callback)

    fun unsubscribeTopicPush(token: String, topic: String, callback: () -> Unit) =
        topicPush(PushTopic(token, topic, false), callback)

    /**
     * Subscribing and unsubscribing use the same endpoint; only the final flag of PushTopic
     * differs.
     */
    private fun topicPush(pushTopic: PushTopic, callback: () -> Unit) {
        notificationApi.addTopicPush(
            "key=${context.getString(R.string.notificacao_prime_key)}",
            pushTopic
        ).enqueue(object : Callback<ResponsePrimePush> {
            override fun onFailure(call: Call<ResponsePrimePush>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ResponsePrimePush>,
                response: Response<ResponsePrimePush>
            ) {
                // Runs for any HTTP response, error statuses included; a network failure skips it,
                // so a caller waiting on it gets no signal.
                callback()
            }
        })
    }

    /**
     * Reports that a push message was opened; the outcome reaches the caller in neither branch.
     */
    fun sendMessageOpened(messageId: String) {
        notificationApi.messageOpened(
            "key=${context.getString(R.string.notificacao_prime_key)}",
            messageId
        ).enqueue(object : Callback<ResponsePrimePush> {
            override fun onFailure(call: Call<ResponsePrimePush>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ResponsePrimePush>,
                response: Response<ResponsePrimePush>
            ) {
            }
        })
    }

    /**
     * Delivers the menu up to twice: the stored menu if it is non-empty, then the API menu. An
     * empty or missing API menu is neither stored nor reported, and a failure is only printed, so
     * with no stored menu the callback may never run.
     */
    fun getMenu(callback: (List<ItemMenu>?) -> Unit, igrejaId: Int) {
        info { "getMenu" }
        // Moves the database read off the caller's thread, so the first callback arrives on a
        // background thread.
        doAsync {
            // Cached menu is shown first, then replaced by the one from the API
            val menuDB = menuDao.getMenu()
            if (!menuDB.isNullOrEmpty()) {
                info { "exiba menu db" }
                callback(menuDB)
            }

            apiService.getMenu(igrejaId).enqueue(object : Callback<List<ItemMenu>> {
                override fun onFailure(call: Call<List<ItemMenu>>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<List<ItemMenu>>,
                    response: Response<List<ItemMenu>>
                ) {
                    // Sorting first gives the callback, the database copy and the image preload
                    // the same order; for example, ordem values 3, 1 and 2 come out as 1, 2, 3.
                    val menu = response.body()?.sortedBy { it.ordem }
                    if (!menu.isNullOrEmpty()) {
                        doAsync {
                            menuDao.insertAllItensMenu(menu)
                        }
                        info { "exiba menu api" }
                        callback(menu)
                        cacheImages(menu)
                    } else {
                        // Reached when the body is null or empty; only the error body is logged,
                        // and the stored menu stays the last one reported.
                        response.errorBody()?.let {
                            info { it }
                        }
                    }
                }
            })
        }
    }

    // Loads the menu images only to have them in Glide's cache
    private fun cacheImages(menu: List<ItemMenu>) {
        menu.forEach { item ->
            Glide.with(context)
                .load(item.image?.url?.let { servidor(it) })
                .into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                    }
                })
        }
    }

    /**
     * Fetches all notifications without paging and merges them into the database. The activity
     * owns a one-shot observer of the stored list, so the merge waits until that activity is at
     * least started and is dropped if the activity is destroyed first.
     */
    fun carregaNotificacoes(activity: BaseActivity) {
        val bearer = "Bearer ${Prefs.token}"
        apiService.getNotificacoes(bearer, Prefs.idIgreja360, null, null)
            .enqueue(object : Callback<ResponseNotificacoes> {
                override fun onFailure(call: Call<ResponseNotificacoes>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(
                    call: Call<ResponseNotificacoes>,
                    response: Response<ResponseNotificacoes>
                ) {
                    response.body()?.notificacoes?.let { novos ->
                        info { "notificacoes Novo $novos" }
                        notificacoes.observe(activity, object : Observer<List<Notificacao>> {
                            override fun onChanged(notificacoesAtual: List<Notificacao>?) {
                                // Removing itself on the first change makes this a single read; if
                                // it stayed attached, the insert below would trigger the merge
                                // again.
                                notificacoes.removeObserver(this)
                                info { "notificacoesAtual $notificacoesAtual" }
                                doAsync {
                                    // Each fetched notification takes the seen flag of the stored
                                    // row with the same id. With stored id 1 seen and fetched ids
                                    // 1 and 2 unseen, 1 is written as seen and 2 as unseen.
                                    novos.forEach { novo -> notificacoesAtual?.find { it.id == novo.id }?.let { novo.visto = it.visto } }
                                    notificacoesDao.insertAllNotificacoes(novos)
                                    // An empty store means this is the first load, so everything
                                    // just fetched is marked as seen rather than counted as
                                    // unread. When rows already existed, those keep their seen
                                    // state and only the new ones keep the one they arrived with.
                                    if (notificacoesAtual.isNullOrEmpty()) {
                                        notificacoesDao.setTodasNotificacoesVisualizadas(true)
                                    }
                                }
                            }
                        })
                    }
                }
            })
    }

    /**
     * Fetches one page for the caller without touching the database; page and limit may be null,
     * as carregaNotificacoes passes. The callback gets null on failure or when the body or its
     * list is missing.
     */
    fun carregaNotificacoesLazy(
        page: Int?,
        limit: Int?,
        callback: (List<Notificacao>?) -> Unit
    ) {
        val bearer = "Bearer ${Prefs.token}"
        apiService.getNotificacoes(bearer, Prefs.idIgreja360, page, limit)
            .enqueue(object : Callback<ResponseNotificacoes> {
                override fun onFailure(call: Call<ResponseNotificacoes>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(
                    call: Call<ResponseNotificacoes>,
                    response: Response<ResponseNotificacoes>
                ) {
                    callback(response.body()?.notificacoes)
                }
            })
    }

    fun visualizaNotificacoes() {
        doAsync {
            notificacoesDao.setTodasNotificacoesVisualizadas(true)
        }
    }

    /**
     * Reports null both on network failure and when the body or its list is missing, so callers
     * cannot tell an error from an absent list.
     */
    fun getLocaisIgrejas(callback: (List<LocalIgreja>?) -> Unit, igrejaId: Int) {
        apiService.getLocaisIgrejas("Bearer ${Prefs.token}", igrejaId)
            .enqueue(object : Callback<ResponseLocaisIgrejas> {
                override fun onFailure(call: Call<ResponseLocaisIgrejas>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(
                    call: Call<ResponseLocaisIgrejas>,
                    response: Response<ResponseLocaisIgrejas>
                ) {
                    callback(response.body()?.locais)
                }
            })
    }

    /**
     * Same contract as getLocaisIgrejas, except the body is the list itself, so any response
     * without a body, such as an HTTP error, reports null.
     */
    fun getModulos(callback: (List<Modulo>?) -> Unit, igrejaId: Int) {
        apiService.getModulos("Bearer ${Prefs.token}", igrejaId)
            .enqueue(object : Callback<List<Modulo>> {
                override fun onFailure(call: Call<List<Modulo>>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(
                    call: Call<List<Modulo>>,
                    response: Response<List<Modulo>>
                ) {
                    callback(response.body())
                }
            })
    }

}
