/*
 * A Gson-mapped holder for a token string, its validity in hours and minutes, and attached data.
 */
package com.brareto.consumptionwidget.models

import com.google.gson.annotations.SerializedName
import com.brareto.consumptionwidget.api.KrtTokenService

/**
 * Represents the login token
 * @see KrtTokenService
 */
class Token {

    @SerializedName("tokenRefresco")
    var token: String? = null

    /**
     * Stays 0 when the JSON omits this key, because this no-argument constructor runs the field
     * initializers.
     */
    @SerializedName("horasValidez")
    var horasValidez: Int = 0

    @SerializedName("minutosValidez")
    var minutosValidez: Int = 0

    var data: KrtTokenService.KrtTokenData? = null

    override fun toString(): String {
        return "Token(token=$token, horasValidez=$horasValidez, minutosValidez=$minutosValidez, data=$data)"
    }
}
