/*
 * Gson-mapped pair of a token string and its KrtAuthConfig, both nullable.
 */
package com.brareto.consumptionwidget.api.business

import com.google.gson.annotations.SerializedName

class KrtAuthData {
    @SerializedName("token")
    var token: String? = null

    @SerializedName("config")
    var config: KrtAuthConfig? = null
}
