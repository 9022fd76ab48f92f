/*
 * Builds Retrofit clients for the authentication API, choosing the host from the app's package
 * name and putting the caller's apiVersion into the base path. Unlike ServiceGenerator, it adds no
 * AuthInterceptor and always logs at BASIC level.
 */
package com.brareto.consumptionwidget.api

import android.content.Context
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class TokenServiceGenerator {
    fun <S> createService(context: Context, serviceClass: Class<S>, apiVersion: String): S {
        val builder: Retrofit.Builder = Retrofit.Builder()
        // API host is chosen by the app package
        val environment: String = when (context.packageName) {
            "com.melrotra.apps.cliente.autenticacion" ->  AUTH_BRAN_API_MUNDO_R
            "es.virgintelco.myapp" ->  AUTH_BRAN_API_VIRGIN
            "com.telecable.app" ->  AUTH_BRAN_API_TELECABLE
            "ekt.moveus.applikate" ->  DATOS_BRAN_API
            "com.racctelplus.app" ->  AUTH_BRAN_API_RACC // RACC
            else ->  AUTH_BRAN_API
        }
    
        builder.baseUrl("${carrierApiRoot("https://$environment")}/API/autenticacion/$apiVersion/")
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().create()
                )
            )
        val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(INTERVAL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(INTERVAL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(INTERVAL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        // BASIC logs the request and response lines only, without headers or bodies, in every
        // build.
        interceptor.apply { level = HttpLoggingInterceptor.Level.BASIC }
        builder.client(
            clientBuilder.addNetworkInterceptor(interceptor)
                .build()
        )
        val retrofit: Retrofit = builder.build()
        return retrofit.create(serviceClass)
    }

    private companion object {
        const val AUTH_BRAN_API: String = "api.carrier-a.example"
        const val AUTH_BRAN_API_MUNDO_R: String = "api.carrier-d.example"
        const val AUTH_BRAN_API_VIRGIN: String = "api.carrier-b.example"
        const val AUTH_BRAN_API_TELECABLE: String = "api.carrier-c.example"
        /**
         * This is the same host as AUTH_BRAN_API, so ekt.moveus.applikate and the default branch
         * reach one server.
         */
        const val DATOS_BRAN_API: String = "api.carrier-a.example"
        const val AUTH_BRAN_API_RACC: String = "api.carrier-e.example"

        const val INTERVAL_TIMEOUT: Int = 60000 // in milliseconds
    }
}
