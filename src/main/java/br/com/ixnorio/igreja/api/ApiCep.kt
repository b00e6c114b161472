/*
 * Declares postal-code lookups for Brazil and the United States, and a factory that points
 * Retrofit at the matching public service. The base URL is fixed at create(), so a client built
 * for one country only serves that country's method.
 */
package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.conta.ResponseAddress
import br.com.ixnorio.igreja.conta.ResponseEndereco
import br.com.ixnorio.igreja.utils.servidor

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

interface ApiCep {

    /**
     * Retorna dados a partir de um CEP brasileiro
     * @param cep
     */
    @GET("ws/{cep}/json")
    fun getCepBR(@Path("cep") cep: String): Call<ResponseEndereco>

    /**
     * Retorna dados a partir de um CEP Americano
     * @param cep
     */
    @GET("us/{cep}")
    fun getCepUS(@Path("cep") cep: String): Call<ResponseAddress>

    companion object {

        // Only the exact value "BR" selects the Brazilian service; "br", an empty string or any
        // other code selects the US one.
        fun create(pais: String): ApiCep {

            val logger = HttpLoggingInterceptor()

            logger.level = HttpLoggingInterceptor.Level.BODY


            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logger)

            val gson = GsonBuilder()
                .setLenient()
                .create()

            val url = if (pais == "BR") "http://viacep.com.br/" else
                "http://api.zippopotam.us/"

            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor(url))
                .client(httpClient.build())
                .build().create(ApiCep::class.java)
        }
    }


}
