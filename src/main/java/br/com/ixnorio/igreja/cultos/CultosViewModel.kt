/*
 * Passes the UI's callbacks straight through to one CultosRepository, so the token used for every
 * call is read when this ViewModel is created.
 */
package br.com.ixnorio.igreja.cultos

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class CultosViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = CultosRepository();

    fun getAoVivo(callback: (response: ResponseAoVivo?) -> Unit) {
        repository.getAoVivo(callback)
    }

    fun getCultos(callback: (cultos: List<Culto>?) -> Unit) {
        repository.getCultos(callback)
    }

    fun getCulto(idCulto: Int, callback: (culto: Culto?) -> Unit) {
        repository.getCulto(idCulto, callback)
    }
}
