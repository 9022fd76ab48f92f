/*
 * Describes the voice-usage lookup for one line, by CRM id and MSISDN, and the Dto classes for its
 * data. A KrtVoiceData wraps one KrtVoiceElement that holds the call count, minutes, seconds and
 * invoice total, and each class prints itself as JSON-like text.
 */
package com.brareto.consumptionwidget.api

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface KrtVoiceService {
    open class Dto {
        class KrtVoiceData : Dto() {
            @SerializedName("consumoVoz")
            var consumoVoz: KrtVoiceElement? = null
            override fun toString(): String {
                // Prints the element's text, or null when consumoVoz is unset.
                return "$consumoVoz".trimMargin()
            }
        }

        class KrtVoiceElement : Dto() {
            @SerializedName("numTelefono")
            var numTelefono: String? = null

            @SerializedName("numeroLlamadas")
            var numeroLlamadas: Int? = null

            @SerializedName("minutos")
            var minutos: Int? = null

            @SerializedName("segundos")
            var segundos: Int? = null

            @SerializedName("totalFactura")
            var totalFactura: Float? = null
            override fun toString(): String {
                return """{
                |"numTelefono": "$numTelefono",
                |"numeroLlamadas": $numeroLlamadas,
                |"minutos": $minutos,
                |"segundos": $segundos,
                |"totalFactura": $totalFactura
                |}""".trimMargin()
            }
        }
    }

    /**
     * Retrofit passes a ResponseBody through raw, without Gson, so the caller reads and parses it.
     */
    @GET(value = "linea/{idCrm}/{msisdn}")
    fun getVoiceData(
        @Path("idCrm") idCrm: Int?,
        @Path("msisdn") msisdn: String?,
        @Header("componenteconsumidor") componenteconsumidor: String?
    ): Call<ResponseBody>
}
