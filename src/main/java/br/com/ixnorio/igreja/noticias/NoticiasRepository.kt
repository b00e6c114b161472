package br.com.ixnorio.igreja.noticias

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponseNoticias
import br.com.ixnorio.igreja.utils.Prefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * News of the church in Prefs.idIgreja360, read at call time.
 */
class NoticiasRepository {
    /**
     * Created on first request.
     */
    private val apiService: API by lazy { API.create() }

    /**
     * Network failures and HTTP errors both reach the callback as null.
     */
    fun getNoticias(callback: (List<Noticia>?) -> Unit) {
        apiService.getNoticias(Prefs.idIgreja360).enqueue(object : Callback<ResponseNoticias> {
            override fun onFailure(call: Call<ResponseNoticias>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponseNoticias>, response: Response<ResponseNoticias>) {
                // A successful answer without noticias also gives null, which NoticiasActivity
                // shows as a failure, not as an empty list.
                callback(response.body()?.noticias)
            }
        })
    }

    fun getNoticia(noticiaID: Int, callback: (Noticia?) -> Unit) {
        apiService.getNoticia(Prefs.idIgreja360, noticiaID).enqueue(object : Callback<Noticia> {
            override fun onFailure(call: Call<Noticia>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<Noticia>, response: Response<Noticia>) {
                // An error status has no body, so it arrives as null.
                callback(response.body())
            }
        })
    }
}
