/*
 * Passes card lookups and saves straight through to a CarteirinhaRepository behind an
 * AndroidViewModel. The repository is a public var, so it can be replaced.
 */
package br.com.ixnorio.igreja.carteirinha

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class CarteirinhaViewModel(application: Application) : AndroidViewModel(application) {

    var repository: CarteirinhaRepository = CarteirinhaRepository()

    fun getCarteirinha(idMatricula: String, callback: (Carteirinha?) -> Unit) =
            repository.getCarteirinha(idMatricula, callback)

    fun salvarCarteirinha(carteirinha: Carteirinha) =
            repository.salvarCarteirinha(carteirinha)
}
