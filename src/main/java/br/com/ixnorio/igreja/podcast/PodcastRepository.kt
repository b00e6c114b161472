package br.com.ixnorio.igreja.podcast

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.ResponsePodcast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PodcastRepository {

    private val apiService: API by lazy { API.create() }

    /**
     * Network failures and HTTP errors both reach the callback as null.
     */
    fun getPodcasts(idAnchor: String?, igrejaId: Int, callback: (List<Podcast>?) -> Unit) {
        // Retrofit on Android delivers this callback on the main thread.
        apiService.getPodcasts(idAnchor, igrejaId).enqueue(object : Callback<ResponsePodcast> {
            override fun onFailure(call: Call<ResponsePodcast>, t: Throwable) {
                t.printStackTrace()
                callback(null)
            }

            override fun onResponse(call: Call<ResponsePodcast>, response: Response<ResponsePodcast>) {
                // An unsuccessful HTTP response has no body, so it also yields null, as does a
                // body without the list.
                callback(response.body()?.podcast)
            }
        })
    }
}
