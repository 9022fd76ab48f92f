/*
 * Declares the Retrofit endpoint for brand app configuration and the DTO it parses into. The call
 * returns a raw ResponseBody, so callers parse the JSON themselves.
 */
package com.brareto.consumptionwidget.api

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface KrtAppConfigService {

    /**
     * The query map supplies the filter and fields parameters. This path resolves relative to the
     * base URL set by AppConfigServiceGenerator.
     */
    @GET("app_config_entity")
    fun getAppConfig(@QueryMap options: Map<String, String>): Call<ResponseBody>

    open class Dto {

        class KrtAppConfig : Dto() {

            /**
             * The version string stays null when the JSON lacks this key.
             */
            @SerializedName("min_version_update_or_block")
            var minVersionUpdateOrBlock: String? = null
            override fun toString(): String {
                return "{ min_version_update_or_block: $minVersionUpdateOrBlock }"
            }
        }
    }
}
