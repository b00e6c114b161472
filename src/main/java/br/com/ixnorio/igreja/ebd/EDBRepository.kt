package br.com.ixnorio.igreja.ebd

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponseEDB
import br.com.ixnorio.igreja.utils.Prefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EDBRepository {
    private val apiService: API by lazy { API.create() }

    /**
     * Network failures and HTTP errors both reach the callback as null.
     */
    fun getEBDs(callback: (List<EDBBundle>?) -> Unit) {
        // The church id is read from Prefs at each call.
        apiService.getEBDs(Prefs.idIgreja360).enqueue(object : Callback<ResponseEDB> {
            override fun onFailure(call: Call<ResponseEDB>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseEDB>, response: Response<ResponseEDB>) {
                callback(response.body()?.data)
            }
        })
    }

    /**
     * Null on a network failure, on a non-2xx reply, or when the reply has no data.
     */
    fun getEBD(edbID: Int, callback: (EDBDescricao?) -> Unit) {
        apiService.getEBD(Prefs.idIgreja360, edbID).enqueue(object : Callback<EDBCollections> {
            override fun onFailure(call: Call<EDBCollections>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<EDBCollections>, response: Response<EDBCollections>) {
                callback(response.body()?.data)
            }
        })
    }
}
