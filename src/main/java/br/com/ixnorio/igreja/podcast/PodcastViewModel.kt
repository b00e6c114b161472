package br.com.ixnorio.igreja.podcast

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class PodcastViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = PodcastRepository()

    /**
     * Nothing is cached; every call goes to the network.
     */
    fun getPodcasts(idAnchor: String?, igrejaId: Int, callback: (List<Podcast>?) -> Unit) {
        repository.getPodcasts(idAnchor, igrejaId, callback)
    }
}
