/*
 * Fetches live-stream info, the service list and a single service from the API through Retrofit,
 * each call enqueued asynchronously with a bearer token and the church id from Prefs. Every method
 * hands its outcome to a caller-supplied callback instead of returning it. A network failure
 * prints the stack trace and yields null, so callers handle "no data" through one null check.
 */
package br.com.ixnorio.igreja.cultos

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.utils.Prefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CultosRepository {

    private val apiService = API.create()

    /**
     * Built once when the repository is constructed, so a later change to Prefs.token is not seen
     * by this instance; a new repository is needed to pick it up.
     */
    private val token = "Bearer ${Prefs.token}"

    fun getAoVivo(callback: (response: ResponseAoVivo?) -> Unit) {
        apiService.getAoVivo(token, Prefs.idIgreja360).enqueue(object : Callback<ResponseAoVivo?> {
            override fun onFailure(call: Call<ResponseAoVivo?>, t: Throwable) {
                t.printStackTrace()

                callback(null)
            }

            override fun onResponse(call: Call<ResponseAoVivo?>, response: Response<ResponseAoVivo?>) {
                // Retrofit gives a null body for non-2xx responses, so HTTP errors also reach the
                // callback as null, just like network failures.
                callback(response.body())
            }

        })
    }

    fun getCultos(callback: (cultos: List<Culto>?) -> Unit) {
        apiService.getCultos(token, Prefs.idIgreja360).enqueue(object : Callback<ResponseCultos> {
            override fun onFailure(call: Call<ResponseCultos>, t: Throwable) {
                t.printStackTrace()

                callback(null)
            }

            override fun onResponse(call: Call<ResponseCultos>, response: Response<ResponseCultos>) {
                val respCultos = response.body()
                // Both a missing body and a body without a cultos list reach the callback as null.
                callback(respCultos?.cultos)
            }

        })
    }

    fun getCulto(idCulto: Int, callback: (culto: Culto?) -> Unit) {
        apiService.getCulto(token, idCulto, Prefs.idIgreja360).enqueue(object : Callback<Culto> {
            override fun onFailure(call: Call<Culto>, t: Throwable) {
                t.printStackTrace()

                callback(null)
            }

            override fun onResponse(call: Call<Culto>, response: Response<Culto>) {
                val culto = response.body()
                // A culto with id 0 is treated as not found
                callback(if (culto?.id == 0) null else culto)
            }

        })
    }
}
