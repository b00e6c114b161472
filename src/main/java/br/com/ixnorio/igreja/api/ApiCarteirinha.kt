/*
 * Declares the authenticated request for a user's card by user id and enrollment number, and
 * builds its client. Every request passes through an interceptor that adds a bearer token from
 * Prefs, then through a logger that prints bodies with that header's value hidden.
 */
package br.com.ixnorio.igreja.api

import android.util.Log

import br.com.ixnorio.igreja.carteirinha.Carteirinha
import br.com.ixnorio.igreja.utils.Prefs
import br.com.ixnorio.igreja.utils.servidor

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiCarteirinha {

    /**
     * Retorna a carteirinha do usuario para organograma e conexão de igrejas
     * @param usuario Id
     * @param matricula número da matricula do usuario
     *
     * */
    @GET("/api/v1/usuario/{usuario}/carteirinha")
    fun getCarteirinha(
        @Path("usuario") usuario: Int, @Query("matricula") matricula: String
    ): Call<Carteirinha>


    companion object {
        fun create(): ApiCarteirinha {

            val logger = HttpLoggingInterceptor()

            logger.level = HttpLoggingInterceptor.Level.BODY
            logger.redactHeader("Authorization")

            val httpClient = OkHttpClient.Builder()

            // Prefs.token is read as each request runs, so a token stored after create() still
            // applies to this client.
            httpClient.addNetworkInterceptor { chain ->
                Log.d("ApiCarteirinha", "interceptor authorization")
                val request = chain.request()
                val builder: Request.Builder = request.newBuilder()
                builder.addHeader("Authorization", "Bearer " + Prefs.token)

                return@addNetworkInterceptor chain.proceed(builder.build())
            }

            // Added after the auth interceptor so the logged request shows the Authorization
            // header, whose value redactHeader masks.
            httpClient.addNetworkInterceptor(logger)

            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Converters are tried in order: scalars handles String and primitive types, and
            // anything else, such as Carteirinha, falls through to Gson.
            return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor("https://admin.church-app.example"))
                .client(httpClient.build())
                .build().create(ApiCarteirinha::class.java)
        }
    }
}
