/*
 * Gson deserializer that builds a KrtAppConfig from a response whose "data" array holds objects
 * with an "attributes" object, copying only min_version_update_or_block; BaseDeserializer.check
 * guards against a missing or null "data".
 */
package com.brareto.consumptionwidget.api.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.brareto.consumptionwidget.api.KrtAppConfigService
import com.brareto.consumptionwidget.api.deserializer.base.BaseDeserializer
import java.lang.reflect.Type

class KrtAppConfigDeserializer : BaseDeserializer() ,
   JsonDeserializer<KrtAppConfigService.Dto.KrtAppConfig> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): KrtAppConfigService.Dto.KrtAppConfig {
        // The cast throws ClassCastException when the root element is not a JSON object.
        val jsonObject = json as JsonObject
        val krtAppConfig =  KrtAppConfigService.Dto.KrtAppConfig()

        // A missing or null "data" returns the config with its default values.
        if (check(jsonObject,"data")) {
            val jsonData = jsonObject.getAsJsonArray("data")

            for (item in jsonData) {

                val itemJsonObject = item.asJsonObject

                if (itemJsonObject.has("attributes")) {
                    val attributesJsonObject = itemJsonObject.getAsJsonObject("attributes")
                    // Every array item is scanned, so when several items carry this key, the last
                    // one wins.
                    if (attributesJsonObject.has("min_version_update_or_block"))
                        krtAppConfig.minVersionUpdateOrBlock = attributesJsonObject.get("min_version_update_or_block").asString
                }


            }
        }
        return krtAppConfig
    }
}
