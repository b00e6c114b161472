package br.com.ixnorio.igreja.devocional

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponseDevocionais
import br.com.ixnorio.igreja.utils.Prefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DevocionaisRepository {
    private val apiService: API by lazy { API.create() }

    /**
     * Network failures and HTTP errors both reach the callback as null.
     */
    fun getDevocionais(callback: (List<Devocional>?) -> Unit) {
        // The church id is read from Prefs at each call.
        apiService.getDevocionais(Prefs.idIgreja360).enqueue(object : Callback<ResponseDevocionais> {
            override fun onFailure(call: Call<ResponseDevocionais>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseDevocionais>, response: Response<ResponseDevocionais>) {
                // A non-2xx reply has no body, so it reaches the callback as null; a 2xx reply
                // without data is null too.
                callback(response.body()?.data)
            }
        })
    }
}
