package br.com.ixnorio.igreja.noticias

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Created by BaseActivity through ViewModelProviders, hence the (Application) constructor.
 */
class NoticiasViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * One repository per view model; both calls pass the callback through unchanged.
     */
    private val repository = NoticiasRepository()

    fun getNoticias(callback: (List<Noticia>?) -> Unit) {
        repository.getNoticias(callback)
    }

    fun getNoticia(noticiaID: Int, callback: (Noticia?) -> Unit) {
        repository.getNoticia(noticiaID, callback)
    }
}
