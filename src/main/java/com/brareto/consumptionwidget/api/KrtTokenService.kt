/*
 * Declares the Retrofit refresh call, which posts a Token to tokens/refresco/ with the current
 * token and consumer id and version as headers. Gson maps the reply into NewTokenResponse, whose
 * KrtTokenData holds the new and refresh tokens, their expiry strings and a refreshable flag.
 */
package com.brareto.consumptionwidget.api

import com.google.gson.annotations.SerializedName
import com.brareto.consumptionwidget.models.Token
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface KrtTokenService {

    /**
     * Both the Call and its parsed body are nullable, so callers check each.
     */
    @POST("tokens/refresco/")
    fun retrieveTokenData(
        @Body body: Token?,
        @Header("token") token: String?,
        @Header("idconsumidor") idConsumidor: String?,
        @Header("versionconsumidor") versionConsumidor: String?
    ): Call<NewTokenResponse?>?

    class NewTokenResponse {
        @SerializedName("token")
        var token: KrtTokenData? = null
    }

    class KrtTokenData {
        @SerializedName("fechaExpiracion")
        var fechaExpiracionToken: String? = null

        @SerializedName("fechaExpiracionTokenRefresco")
        var fechaExpiracionTokenRefresco: String? = null

        @SerializedName("refrescable")
        var refrescable: Boolean? = null

        @SerializedName("token")
        var token: String? = null

        @SerializedName("tokenRefresco")
        var tokenRefresco: String? = null
    }
}
