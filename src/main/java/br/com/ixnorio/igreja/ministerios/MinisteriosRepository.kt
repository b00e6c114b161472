/*
 * Wraps the Retrofit API service with three asynchronous lookups: the ministry list, one ministry
 * by id and one social project by id. Each call sends the bearer token and Prefs.idIgreja360. It
 * reports through a callback that gets the parsed body, or null when the request fails or the
 * response has no body.
 */
package br.com.ixnorio.igreja.ministerios

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.projetos.ProjetoSocial
import br.com.ixnorio.igreja.utils.Prefs
import org.jetbrains.anko.AnkoLogger
import org.jetbrains.anko.info
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MinisteriosRepository : AnkoLogger {
    /**
     * Created on first use, so API.create() runs only when a request is made.
     */
    private val apiService: API by lazy {
        API.create()
    }

    /**
     * Read once when the repository is constructed, so a token saved to Prefs later is not seen by
     * this instance.
     */
    private val token = "Bearer " + Prefs.token

    fun getMinisterios(callback: (listaMinisterios: List<Ministerio>?) -> Unit) {
        apiService.getMinisterios(token, Prefs.idIgreja360).enqueue(object : Callback<List<Ministerio>> {
            override fun onFailure(call: Call<List<Ministerio>>, t: Throwable) {
                t.printStackTrace()
                callback(null)
                info("on failure // ")
            }

            // Retrofit calls onResponse for error statuses too, and there body() is null. The
            // caller therefore gets null both for an HTTP error and for a network failure.
            override fun onResponse(call: Call<List<Ministerio>>, response: Response<List<Ministerio>>) {
                callback(response.body())
                info(" on response")
            }
        })
    }

    fun getMinisterio(ministerioID: Int, callback: (ministerio: Ministerio?) -> Unit) {
        apiService.getMinisterio(token, Prefs.idIgreja360, ministerioID).enqueue(object : Callback<Ministerio> {
            override fun onFailure(call: Call<Ministerio>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<Ministerio>, response: Response<Ministerio>) {
                callback(response.body())
            }
        })
    }

    fun getProjetoSocial(projetoID: Int, callback: (projetoSocial: ProjetoSocial?) -> Unit) {
        apiService.getProjetoSocial(token, Prefs.idIgreja360, projetoID).enqueue(object : Callback<ProjetoSocial> {
            override fun onFailure(call: Call<ProjetoSocial>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ProjetoSocial>, response: Response<ProjetoSocial>) {
                callback(response.body())
            }
        })
    }
}
