/*
 * Declares the request that turns card data into a token, and a factory that builds its Retrofit
 * client. create() picks the gateway port, attaches a header-only logger and a lenient Gson
 * converter, and returns a new client on each call.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.pagamento.CardConnectToken
import br.com.ixnorio.igreja.utils.servidor

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiCardConnect {

    /**
     * Gera o token do cartão no CardConnect
     * @param body dados do cartão
     */
    @Headers("Content-Type: application/json")
    @POST("cardsecure/api/v1/ccn/tokenize")
    fun getCardToken(@Body body: Map<String, String>): Call<CardConnectToken>

    companion object {

        fun create(): ApiCardConnect {
            val logger = HttpLoggingInterceptor()

            // HEADERS logs request lines and headers but not bodies, so the card fields in the map
            // stay out of the log.
            logger.level = HttpLoggingInterceptor.Level.HEADERS


            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logger)

            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Port 6443 is used only when the host string contains "homologacao"; this literal
            // lacks it, so 8443 is chosen.
            val url = if ("https://admin.church-app.example".contains("homologacao"))
                "https://fts.cardconnect.com:6443/" else "https://fts.cardconnect.com:8443/"

            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor(url))
                .client(httpClient.build())
                .build().create(ApiCardConnect::class.java)
        }
    }


}
