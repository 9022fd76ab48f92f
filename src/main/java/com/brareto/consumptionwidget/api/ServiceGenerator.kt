/*
 * Builds Retrofit clients for the carrier's consumption and bonus APIs. Each public method picks a
 * host from the app's package name, joins it to its API path and hands off to createService.
 * createService sets up Gson conversion, 60-second timeouts, logging and an AuthInterceptor. An
 * override set through carrierApiRoot replaces the scheme and host for every brand.
 */
package com.brareto.consumptionwidget.api

import android.content.Context
import android.content.pm.ApplicationInfo
import com.google.gson.GsonBuilder
import com.brareto.consumptionwidget.api.interceptor.AuthInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Scheme and host of the carrier API: the setting `carrier.api.root` when given (a replacement server), else [default]. */
fun carrierApiRoot(default: String): String = System.getProperty("carrier.api.root") ?: default

class ServiceGenerator {
    /**
     * Retrofit rejects a base url that does not end in a slash. Each call builds a new
     * OkHttpClient.
     */
    private fun <S> createService(
        url: String,
        context: Context,
        serviceClass: Class<S>
    ): S {
        val builder: Retrofit.Builder = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().create())
            )
        val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(INTERVAL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .readTimeout(INTERVAL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
            .writeTimeout(INTERVAL_TIMEOUT.toLong(), TimeUnit.MILLISECONDS)
        val interceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        interceptor.apply {
            // Full bodies are logged only in debuggable builds, and logging is off otherwise.
            level = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
        // The logger is a network interceptor, so OkHttp runs it after application interceptors
        // such as AuthInterceptor.
        builder.client(
            clientBuilder.addNetworkInterceptor(interceptor)
                .addInterceptor(AuthInterceptor(context))
                .build()
        )
        val retrofit: Retrofit = builder.build()
        return retrofit.create(serviceClass)
    }

    fun <S> createServiceDatos(context: Context, serviceClass: Class<S>): S {
        // API host is chosen by the app package
        val environment: String = when (context.packageName) {
            "com.melrotra.apps.cliente.autenticacion" -> "api.carrier-d.example"
            "es.virgintelco.myapp" -> "api.carrier-b.example"
            "com.telecable.app" -> "api.carrier-c.example"
            "ekt.moveus.applikate" ->  DATOS_BRAN_API
            "com.racctelplus.app" ->  DATOS_BRAN_API_RACC // RACC
            else -> {
                DATOS_BRAN_API
            }
        }
        return this.createService(
            url = "${carrierApiRoot("https://$environment")}/API/consumos/v1/",  context = context,
            serviceClass = serviceClass
        )
    }

    /**
     * Uses the same host table as createServiceDatos with the bonos path, so a new brand must be
     * added to both.
     */
    fun <S> createServiceBonos(context: Context, serviceClass: Class<S>): S {
        val environment: String = when (context.packageName) {
            "com.melrotra.apps.cliente.autenticacion" -> "api.carrier-d.example"
            "es.virgintelco.myapp" -> "api.carrier-b.example"
            "com.telecable.app" -> "api.carrier-c.example"
            "ekt.moveus.applikate" -> DATOS_BRAN_API
            "com.racctelplus.app" ->  DATOS_BRAN_API_RACC // RACC
            else -> {
                DATOS_BRAN_API
            }
        }
        return this.createService(
            url = "${carrierApiRoot("https://$environment")}/API/bonos/v1/", context = context,
            serviceClass = serviceClass
        )
    }


    private companion object {
        const val DATOS_BRAN_API: String = "api.carrier-a.example"
        const val DATOS_BRAN_API_RACC: String = "api.carrier-e.example"
        /**
         * Used for the connect, read and write timeouts in milliseconds, so each is 60 seconds.
         */
        const val INTERVAL_TIMEOUT: Int = 60000
    }
}
