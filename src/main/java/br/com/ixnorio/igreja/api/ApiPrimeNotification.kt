package br.com.ixnorio.igreja.api

import br.com.ixnorio.igreja.notificacao.PushDevice
import br.com.ixnorio.igreja.notificacao.PushTopic
import br.com.ixnorio.igreja.notificacao.ResponsePrimePush
import br.com.ixnorio.igreja.utils.servidor

import com.google.gson.GsonBuilder

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Push service: device registration, topic subscriptions and "message opened" reports. Every
 * call is authorised with the app's key, sent as "key=<key>".
 */
interface ApiPrimeNotification {

    /**
     * Registra o token de push do aparelho
     */
    @POST("v1/devices/token")
    fun setDeviceTokenPush(
        @Header("Authorization") auth: String, @Body body: PushDevice
    ): Call<ResponsePrimePush>

    /**
     * Registra a instalação do app (identificador único do aparelho)
     */
    @POST("v1/devices/installation")
    fun registerDeviceInstallation(
        @Header("Authorization") auth: String, @Body body: PushDevice
    ): Call<ResponsePrimePush>

    /**
     * Inscreve (active true) ou remove (active false) o token no tópico
     */
    @POST("v1/topics")
    fun addTopicPush(
        @Header("Authorization") auth: String, @Body body: PushTopic
    ): Call<ResponsePrimePush>

    /**
     * messageId is a String path value that Retrofit percent-encodes, so a "/" inside it stays in
     * one segment instead of splitting the path.
     */
    @POST("v1/messages/{messageId}/opened")
    fun messageOpened(
        @Header("Authorization") auth: String, @Path("messageId") messageId: String
    ): Call<ResponsePrimePush>

    companion object {
        fun create(): ApiPrimeNotification {
            val logger = HttpLoggingInterceptor()

            logger.level = HttpLoggingInterceptor.Level.BODY
            // The key travels in this header; it stays out of the log.
            logger.redactHeader("Authorization")

            // Unlike API.create, no Accept-Language interceptor is added; requests carry only what
            // the calls set.
            val httpClient = OkHttpClient.Builder()
            httpClient.addInterceptor(logger)

            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Gson is the only converter here, so every body is treated as JSON. A Call<String>
            // added later would be parsed as a JSON string, not taken as raw text.
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor("https://push.prime.example/"))
                .client(httpClient.build())
                .build().create(ApiPrimeNotification::class.java)
        }
    }
}
