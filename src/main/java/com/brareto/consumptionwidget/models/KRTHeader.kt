/*
 * Header whose fields are mapped by Gson; a field stays null when its JSON key is absent.
 */
package com.brareto.consumptionwidget.models

import com.google.gson.annotations.SerializedName

class KRTHeader {
    @SerializedName("brand")
    var brand: Int? = null

    @SerializedName("consumerId")
    var consumerId: String? = null

    @SerializedName("consumerVersion")
    var consumerVersion: Int? = null

    override fun toString(): String {
        return "KRTHeader(brand=$brand, consumerId=$consumerId, consumerVersion=$consumerVersion)"
    }
}
