package br.com.ixnorio.igreja.devocional

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * Created by BaseActivity through ViewModelProviders, hence the (Application) constructor.
 */
class DevocionaisViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = DevocionaisRepository()

    fun getDevocionais(callback: (List<Devocional>?) -> Unit) {
        // The callback runs on the main thread, where Retrofit delivers it.
        repository.getDevocionais(callback)
    }
}
