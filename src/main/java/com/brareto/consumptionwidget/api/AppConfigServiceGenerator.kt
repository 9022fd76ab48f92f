/*
 * Builds a Retrofit client for the app config endpoint. Each createService call makes a new Gson
 * instance, OkHttp client and Retrofit instance, so calls share no state. The base URL comes from
 * carrierApiRoot, and the Gson converter carries a custom deserializer for the config DTO.
 */
package com.brareto.consumptionwidget.api

import android.content.Context
import com.google.gson.GsonBuilder
import com.brareto.consumptionwidget.api.deserializer.KrtAppConfigDeserializer
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppConfigServiceGenerator {


    fun <S> createService(
        context: Context, serviceClass: Class<S>
    ): S {
        val builder: Retrofit.Builder = Retrofit.Builder()
        // Retrofit requires a base URL that ends in a slash. Relative endpoint paths such as
        // "app_config_entity" are resolved beneath this path.
        builder.baseUrl("${carrierApiRoot("https://api.example")}/api-krt/app_config_entity/")

        val gsonBuilder = GsonBuilder()
        // registerTypeAdapter matches only the exact class given, here the Dto base type.
        gsonBuilder.registerTypeAdapter(
            KrtAppConfigService.Dto::class.java,
            KrtAppConfigDeserializer()
        )
        val gson = gsonBuilder.create()

        val converterFactory = GsonConverterFactory.create(gson)

        builder.addConverterFactory(converterFactory)

        // The connect, read and write timeouts are each 60 seconds. A slow response blocks the
        // calling thread for up to that long per phase.
        val httpClient: OkHttpClient.Builder = OkHttpClient.Builder()
            .connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS)
            .writeTimeout(60000, TimeUnit.MILLISECONDS)

        val loggingInterceptor: HttpLoggingInterceptor = HttpLoggingInterceptor()
        // BODY logs the request and response lines, headers and full bodies of every call.
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        httpClient.addNetworkInterceptor(loggingInterceptor)
        builder.client(httpClient.build())

        return builder.build().create(serviceClass)
    }

}
