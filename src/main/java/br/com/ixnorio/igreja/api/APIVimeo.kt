/*
 * Declares a Retrofit call that fetches a video's player configuration, and a factory that builds
 * its client. create() wires a body-logging OkHttp client and a lenient Gson converter into
 * Retrofit; callers then execute or enqueue the returned Call themselves.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.videos.ConfigVimeo
import br.com.ixnorio.igreja.utils.servidor

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface APIVimeo {

    /**
     * Retorna informações sobre o video no Vimeo
     *
     * */
    @GET("/video/{idVideo}/config")
    fun getConfigVideo(@Path("idVideo") idVideo: String): Call<ConfigVimeo>


    companion object {
        fun create(): APIVimeo {
            val logger = HttpLoggingInterceptor()

            logger.level = HttpLoggingInterceptor.Level.BODY

            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logger)

            val gson = GsonBuilder()
                .setLenient()
                .create()

            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor("https://player.vimeo.com/"))
                .client(httpClient.build())
                .build().create(APIVimeo::class.java)
        }
    }


}
