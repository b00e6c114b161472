/*
 * Gives the UI one entry point to IgrejaRepository and forwards each call unchanged apart from
 * argument order. getIgrejaInfo, getMenu, getLocaisIgrejas and getModulos take the church id
 * before the callback, while the repository takes it after.
 */
package br.com.ixnorio.igreja.igreja

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import br.com.ixnorio.igreja.main.ItemMenu
import br.com.ixnorio.igreja.notificacao.Notificacao
import br.com.ixnorio.igreja.utils.BaseActivity

class IgrejaViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Built from the Application rather than an activity, so the repository's context does not
     * belong to a screen that may be destroyed.
     */
    private var repository: IgrejaRepository = IgrejaRepository(getApplication())
    /**
     * The repository's LiveData itself, not a copy, so observing it here watches the same stored
     * notifications.
     */
    val notificacoes: LiveData<List<Notificacao>> = repository.notificacoes

    fun getIgrejaInfo(igrejaId: Int, callback: (IgrejaInfo?) -> Unit) {
        repository.getInfoIgreja(callback, igrejaId)
    }

    fun setDeviceTokenPush(token: String, callback: () -> Unit) {
        repository.setDeviceTokenPush(token, callback)
    }

    fun registerDeviceInstallation() {
        repository.registerDeviceInstallation()
    }

    fun subscribeTopicPush(token: String, topic: String, callback: () -> Unit) {
        repository.subscribeTopicPush(token, topic, callback)
    }

    fun unsubscribeTopicPush(token: String, topic: String, callback: () -> Unit) {
        repository.unsubscribeTopicPush(token, topic, callback)
    }

    fun sendMessageOpened(messageId: String) {
        repository.sendMessageOpened(messageId)
    }

    fun getMenu(igrejaId: Int, callback: (List<ItemMenu>?) -> Unit) {
        repository.getMenu(
            callback, igrejaId
        )
    }

    /**
     * Takes an activity because the repository uses it as the lifecycle owner of a one-shot
     * observer.
     */
    fun carregaNotificacoes(activity: BaseActivity) {
        repository.carregaNotificacoes(activity)
    }

    fun carregaNotificacoesLazy(
        page: Int?,
        limit: Int?,
        callback: (notificacoes: List<Notificacao>?) -> Unit
    ) {
        return repository.carregaNotificacoesLazy(
            page, limit, callback
        )
    }

    fun visualizaNotificacoes() {
        repository.visualizaNotificacoes()
    }

    fun getLocaisIgrejas(igrejaId: Int, callback: (locaisIgrejas: List<LocalIgreja>?) -> Unit) {
        repository.getLocaisIgrejas(callback, igrejaId)
    }

    fun getModulos(igrejaId: Int, callback: (modulos: List<Modulo>?) -> Unit) {
        repository.getModulos(callback, igrejaId)
    }

}
