/*
 * Gson deserializer that turns a response's "consumos" array into a list of KrtInetElement on
 * KrtInetData, returning the default data when the key is missing or null, or when the array is
 * empty.
 */
package com.brareto.consumptionwidget.api.deserializer

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.brareto.consumptionwidget.api.KrtInetService
import com.brareto.consumptionwidget.api.deserializer.base.BaseDeserializer
import java.lang.reflect.Type

class KrtInetDeserializer : BaseDeserializer(),
    JsonDeserializer<KrtInetService.Dto.KrtInetData> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): KrtInetService.Dto.KrtInetData {
        Log.d("KrtInetDeserializer", "KrtInetDeserializer deserialize")
        val jsonObject = json as JsonObject
        val krtInetData =  KrtInetService.Dto.KrtInetData()

        if (check(jsonObject,"consumos")) {
            val jsonData = jsonObject.getAsJsonArray("consumos")

            // An empty array skips parsing, so consumos keeps its default value rather than
            // becoming an empty list.
            if (jsonData != null && jsonData.size() > 0 ){
                val listType = object : TypeToken<ArrayList<KrtInetService.Dto.KrtInetElement>>() {}.type
                // A new Gson instance without this deserializer registered parses the elements, so
                // Gson's default field mapping of KrtInetElement applies.
                krtInetData.consumos = Gson().fromJson<List<KrtInetService.Dto.KrtInetElement>>(jsonData , listType)
            }
        }
        return krtInetData
    }
}
