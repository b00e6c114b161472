package br.com.ixnorio.igreja.ebd

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class EDBViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = EDBRepository()

    fun getEBDs(callback: (List<EDBBundle>?) -> Unit) {
        repository.getEBDs(callback)
    }

    fun getEBD(edbID: Int, callback: (EDBDescricao?) -> Unit) {
        // Passes through; the callback runs on the main thread, where Retrofit delivers it.
        repository.getEBD(edbID, callback)
    }
}
