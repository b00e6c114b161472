/*
 * Provides one Retrofit client for the app and the API interface built from it, so every injected
 * API shares one OkHttp client. Requests pass through body logging and then an interceptor that
 * adds the device locale. Responses go to the scalars converter when it can handle the type and to
 * Gson otherwise.
 */
package br.com.ixnorio.igreja.di

import android.util.Log
import br.com.ixnorio.igreja.api.API
import br.com.ixnorio.igreja.utils.servidor
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.Locale
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun providesIgrejaRetrofit(): Retrofit {

        // BODY level logs the headers and full bodies of every request and response.
        val interceptor = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

        // Sends the device locale as the Accept-Language header
        val idIioma = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                var request = chain.request()
                val locale = Locale.getDefault()
                Log.d("API", "Locale ${locale.language} / ${locale.displayLanguage} / ${locale.isO3Language} / $locale")
                // header() replaces any Accept-Language already set; Locale.toString() gives forms
                // like pt_BR, with an underscore.
                request = request.newBuilder().header("Accept-Language", locale.toString()).build()
                return chain.proceed(request)
            }
        }

        // Interceptors run in the order they are added, so the logger sees each request before the
        // Accept-Language header is set.
        val httpClient: OkHttpClient.Builder = OkHttpClient.Builder().apply {
            this.addInterceptor(interceptor)
            this.addInterceptor(idIioma)
        }

        val gson = GsonBuilder()
                .setLenient()
                .create()


        return Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(servidor("https://admin.igreja.example"))
                .client(httpClient.build())
                .build()
    }

    @Provides
    @Singleton
    fun providesIgrejaApi(retrofit: Retrofit): API = retrofit.create(API::class.java)

}
