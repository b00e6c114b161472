/*
 * Fetches the church's video list from one Retrofit service and resolves a Vimeo video's stream
 * URL from another. Both calls are enqueued asynchronously, and each outcome, network failure
 * included, ends in exactly one call to the caller's callback, with null standing for failure.
 */
package br.com.ixnorio.igreja.videos

import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.api.APIVimeo
import br.com.ixnorio.igreja.utils.Prefs
import org.jetbrains.anko.AnkoLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideoRepository : AnkoLogger {
    /**
     * Built on first use by getVideos, while the Vimeo client below is created as soon as the
     * repository is constructed.
     */
    private val apiService: API by lazy { API.create() }
    private val apiVimeo = APIVimeo.create()

    private val token = "Bearer ${Prefs.token}"

    fun getVideos(igrejaId: Int, callback: (List<Video>?) -> Unit) {
        apiService.getVideos(igrejaId)
            .enqueue(object : Callback<ResponseVideos> {
                override fun onFailure(call: Call<ResponseVideos>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(
                    call: Call<ResponseVideos>,
                    response: Response<ResponseVideos>
                ) {
                    // body() is null for non-2xx responses, so HTTP errors reach the caller as
                    // null just like network failures, and a successful but empty list stays
                    // empty.
                    val responseVideos = response.body()
                    callback(responseVideos?.items)
                }
            })
    }

    fun getVideoVimeoUrl(idVideo: String, callback: (String?) -> Unit) {
        apiVimeo.getConfigVideo(idVideo)
            .enqueue(object : Callback<ConfigVimeo> {
                override fun onFailure(call: Call<ConfigVimeo>, t: Throwable) {
                    t.printStackTrace()
                    callback(null)
                }

                override fun onResponse(
                    call: Call<ConfigVimeo>,
                    response: Response<ConfigVimeo>
                ) {
                    val configVideo = response.body()
                    // Any missing link in this chain yields null. When several CDN entries exist,
                    // the URL of the first value in the map's iteration order is used.
                    val cdn = configVideo?.request?.files?.hls?.cdns
                    if (cdn != null && cdn.isNotEmpty()) {
                        callback(cdn.values.first().url)
                    } else {
                        callback(null)
                    }
                }
            })
    }
}
