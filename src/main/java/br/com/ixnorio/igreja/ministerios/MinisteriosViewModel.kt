/*
 * Forwards each request unchanged to one MinisteriosRepository held for the view model's lifetime.
 * The token that repository captured at construction is reused for all three calls, and results
 * arrive only through the callbacks passed in.
 */
package br.com.ixnorio.igreja.ministerios

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import br.com.ixnorio.igreja.projetos.ProjetoSocial

class MinisteriosViewModel(application: Application) : AndroidViewModel(application) {

    var repository = MinisteriosRepository()

    val ministerios = MutableLiveData<Ministerio>()

    fun getMinisterios(context: Context, callback: (listaMinisterios: List<Ministerio>?) -> Unit){
        repository.getMinisterios { callback(it) }
    }

    fun getMinisterio(context: Context, ministerioID: Int, callback: (ministerio: Ministerio?) -> Unit){
        repository.getMinisterio(ministerioID){ callback(it) }
    }

    fun getProjetoSocial(projetoID: Int, callback: (projetoSocial: ProjetoSocial?) -> Unit){
        repository.getProjetoSocial(projetoID) { callback(it) }
    }


}
