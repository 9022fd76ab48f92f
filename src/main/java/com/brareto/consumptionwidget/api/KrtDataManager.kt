/*
 * Fetches consumption data and app config for the widget. init builds one Retrofit service per
 * endpoint. getProduct calls the internet, contracted and voice endpoints one after another with
 * blocking execute(). It parses each body and writes the results onto the given Product in place.
 * getAppConfig picks a brand from the package name and fetches its config. Both calls block, so on
 * Android they must run off the main thread.
 */
package com.brareto.consumptionwidget.api

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.brareto.consumptionwidget.api.deserializer.KrtAppConfigDeserializer
import com.brareto.consumptionwidget.api.deserializer.KrtInetDeserializer
import com.brareto.consumptionwidget.api.deserializer.KrtVoiceDeserializer
import com.brareto.consumptionwidget.constants.SharedPrefConstants
import com.brareto.consumptionwidget.extensions.mapToEntity
import com.brareto.consumptionwidget.models.AppConfig
import com.brareto.consumptionwidget.models.Product
import com.brareto.consumptionwidget.persistence.SharedPrefManager
import java.io.IOException

class KrtDataManager(val context: Context) {

	private val inetService: KrtInetService
	private val contractedService: KrtContractedService
	private val voiceService: KrtVoiceService
	private val appConfigService: KrtAppConfigService

	// The shapes of datos/ and linea/ are read by their deserializers
	private val gson = GsonBuilder()
		.registerTypeAdapter(KrtInetService.Dto.KrtInetData::class.java, KrtInetDeserializer())
		.registerTypeAdapter(KrtVoiceService.Dto.KrtVoiceData::class.java, KrtVoiceDeserializer())
		.create()

	init {
		val serviceGenerator = ServiceGenerator()
		inetService =
			serviceGenerator.createServiceDatos(context, KrtInetService::class.java)
		contractedService =
			serviceGenerator.createServiceBonos(
				context,
				KrtContractedService::class.java
			)
		voiceService =
			serviceGenerator.createServiceDatos(
				context,
				KrtVoiceService::class.java
			)
		appConfigService =
			AppConfigServiceGenerator().createService(
				context,
				KrtAppConfigService::class.java
			)
	}

	fun getProduct(product: Product, from: String): Product {
		Log.d("INLACOU-API", "getProduct | from: $from | product: $product")

		try {

			// let is applied even when the chain is null, so a null or empty phone number falls
			// back to the product id. Example: voice missing and id 42 gives "42".
			val numTelefono = product.voice?.consumoVoz?.numTelefono.let { if (it.isNullOrEmpty()) "${product.id}" else it }

			// A null crm throws NullPointerException and a non-numeric crm throws
			// NumberFormatException. Neither is an IOException, so both escape getProduct.
			val inetResponse = inetService.getInetData(product.crm!!.toInt(), numTelefono, "widget").execute()
			val contractedResponse = contractedService.getContractedData(product.crm!!.toInt(), "${product.id}").execute()
			val voiceResponse = voiceService.getVoiceData(product.crm!!.toInt(), numTelefono, "widget").execute()

			// All three requests failed: flag the auth error
			if (
				!inetResponse.isSuccessful
				&& !voiceResponse.isSuccessful
				&& !contractedResponse.isSuccessful
			) {
				SharedPrefManager.setConstant(context, SharedPrefConstants.KRT_AUTH_ERROR_403, true)
			} else {
				SharedPrefManager.setConstant(context, SharedPrefConstants.KRT_AUTH_ERROR_403, false)
				// Retrofit's body() is null for unsuccessful responses, so only successful
				// endpoints are parsed. string() consumes the body and can be read only once.
				if (inetResponse.body() != null) {
					val str = inetResponse.body()!!.string()
					val internetData =
						gson.fromJson(str, KrtInetService.Dto.KrtInetData::class.java)
					// Existing data on the product is kept when the parsed response has no
					// consumos.
					if (internetData.consumos != null) {
						product.data = internetData
					}
				}
				if (voiceResponse.body() != null) {
					val str = voiceResponse.body()!!.string()
					val voiceData =
						gson.fromJson(str, KrtVoiceService.Dto.KrtVoiceData::class.java)
					if (voiceData.consumoVoz != null) {
						product.voice = voiceData
					}
				}

				if (contractedResponse.body() != null) {
					val str = contractedResponse.body()!!.string()
					val contractedData =
						Gson().fromJson(str, KrtContractedService.Dto.KrtContractedData::class.java)
					if (contractedData.bonos != null) {
						product.bonos = contractedData
					}
				}
			}
			Log.d("INLACOU-API", "getProduct | product: $product")

			return product
		} catch (e: IOException) {
			Log.d("INLACOU-API", "getProduct | exception: $e")

		}

		return product
	}

	fun getAppConfig(): AppConfig? {
		Log.d("INLACOU-API", "getAppConfig")
		val options: MutableMap<String, String> = HashMap()
		// Any package name not listed keeps the "ekt" default.
		var brand = "ekt"
		when (context.packageName) {
			"es.virgintelco.myapp" -> brand = "virgin"
			"com.telecable.app" -> brand = "telecable"
			"com.melrotra.apps.cliente.autenticacion" -> brand = "melrotra"
			"ekt.moveus.applikate" -> brand = "ekt"
			"com.racctelplus.app" -> brand = "racctel"
		}
		options["filter[brand]"] = brand
		options["fields[_]"] = "146517"

		// A new service is built for each call.
		val call = AppConfigServiceGenerator().createService(
			context,
			KrtAppConfigService::class.java
		).getAppConfig(options)
		val response = call?.execute()
		if (response != null && response.isSuccessful) {
			val str = response.body()?.string()
			val builder = GsonBuilder()
			// Here the deserializer is registered for the KrtAppConfig subclass itself, the type
			// passed to fromJson.
			builder.registerTypeAdapter(
				KrtAppConfigService.Dto.KrtAppConfig::class.java,
				KrtAppConfigDeserializer()
			)
			val gsonResp = builder.create()
			val appConfigResponse =
				gsonResp.fromJson(str, KrtAppConfigService.Dto.KrtAppConfig::class.java)

			return appConfigResponse.mapToEntity()
		}
		// null means the response was unsuccessful. An IOException from execute() is not caught
		// here and reaches the caller.
		return null
	}

}
