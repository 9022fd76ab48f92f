/*
 * Gson deserializer that reads the "consumos" array of a voice response and stores only its first
 * element as consumoVoz on KrtVoiceData, keeping the defaults when the array is missing, null or
 * empty.
 */
package com.brareto.consumptionwidget.api.deserializer

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.brareto.consumptionwidget.api.KrtVoiceService
import com.brareto.consumptionwidget.api.deserializer.base.BaseDeserializer
import java.lang.reflect.Type

class KrtVoiceDeserializer : BaseDeserializer(),
    JsonDeserializer<KrtVoiceService.Dto.KrtVoiceData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): KrtVoiceService.Dto.KrtVoiceData {
        // Throws ClassCastException if the root element is not a JSON object.
        val jsonObject = json as JsonObject
        val krtVoiceData =  KrtVoiceService.Dto.KrtVoiceData()

        if (check(jsonObject,"consumos")) {
            val jsonData = jsonObject.getAsJsonArray("consumos")

            if (jsonData != null && jsonData.size() > 0 ){
                val listType = object : TypeToken<ArrayList<KrtVoiceService.Dto.KrtVoiceElement>>() {}.type
                // The whole array is parsed into a list, then firstOrNull keeps element 0; with
                // three entries, the other two are dropped.
                krtVoiceData.consumoVoz = Gson().fromJson<List<KrtVoiceService.Dto.KrtVoiceElement>>(jsonData , listType).firstOrNull()
            }
        }
        return krtVoiceData
    }
}
