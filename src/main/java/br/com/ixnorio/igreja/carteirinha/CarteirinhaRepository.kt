/*
 * Fetches a card from the remote API asynchronously and passes it to a callback. It can also store
 * a chosen card through Prefs. Each request sends the logged-in user's id, or 0 when no user is
 * set, together with the matricula.
 */
package br.com.ixnorio.igreja.carteirinha

import br.com.ixnorio.igreja.api.ApiCarteirinha
import br.com.ixnorio.igreja.utils.Prefs
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CarteirinhaRepository : AnkoLogger {

    private val apiService: ApiCarteirinha by lazy {
        ApiCarteirinha.create()
    }

    fun getCarteirinha(idMatricula: String, callback: (Carteirinha?) -> Unit) {
        apiService.getCarteirinha(Prefs.user?.id ?: 0, idMatricula).enqueue(object : Callback<Carteirinha> {
            override fun onResponse(call: Call<Carteirinha>, response: Response<Carteirinha>) {
                // This stays null for non-2xx responses, so callers see an HTTP error and a
                // network failure the same way: as a null card.
                var carteirinha: Carteirinha? = null
                if (response.isSuccessful) {
                    carteirinha = response.body()
                }
                info("carteirinha response = $carteirinha")
                callback(carteirinha)
            }

            override fun onFailure(call: Call<Carteirinha>, t: Throwable) {
                println("FALHOU CARTEIRINHA")
                callback(null)
                t.printStackTrace()
            }
        })
    }

    fun salvarCarteirinha(carteirinha: Carteirinha) {
        Prefs.carteirinha = carteirinha
    }

}
