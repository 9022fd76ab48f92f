/*
 * Gson-mapped auth settings holding a consumer id, consumer version and numeric brand, all null
 * until filled.
 */
package com.brareto.consumptionwidget.api.business

import com.google.gson.annotations.SerializedName

class KrtAuthConfig {
    @SerializedName("consumerId")
    var consumerId: String? = null

    @SerializedName("consumerVersion")
    var consumerVersion: String? = null

    @SerializedName("brand")
    var brand: Int? = null
}
