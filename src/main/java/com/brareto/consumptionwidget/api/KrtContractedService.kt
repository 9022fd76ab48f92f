/*
 * Declares the Retrofit endpoint for the bonuses contracted on a CRM id and product. It also
 * declares the DTOs that KrtDataManager parses from the raw body using plain Gson.
 * KrtContractedData wraps the list under "bonos". Each KrtContractedElement keeps every field as a
 * string, including capacity and price, and converts capacity to a number on demand.
 */
package com.brareto.consumptionwidget.api

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface KrtContractedService {

    /**
     * Both path values come from Product: the CRM as an Int and the product id as a string.
     */
    @GET("contratados/{idCrm}/{idProduct}")
    fun getContractedData(
        @Path("idCrm") idCrm: Int?, @Path("idProduct") idProduct: String?
    ): Call<ResponseBody>

    open class Dto {

        class KrtContractedData : Dto() {

            @SerializedName("bonos")
            var bonos: List<KrtContractedElement>? = null
            override fun toString(): String {
                // The output is the list's default toString, which calls each element's toString.
                return "$bonos".trimMargin()
            }
        }

        class KrtContractedElement : Dto() {

            @SerializedName("codigoBono")
            var codigoBono: String? = null
            @SerializedName("nombreBono")
            var nombreBono: String? = null
            @SerializedName("descripcionBono")
            var descripcionBono: String? = null
            @SerializedName("capacidadBono")
            var capacidadBono: String? = null
            @SerializedName("precio")
            var precio: String? = null
            @SerializedName("tipoBono")
            var tipoBono: String? = null

            // Capacity in GB, converted to bytes
            fun getCapacidadBonoAsNumber(): Double {
                // The result stays 0 when capacidadBono is null or ends in neither "GB" nor "MB".
                var capacidadBonoNum = 0.0;
                capacidadBono?.let {
                    if (it.endsWith("GB")) {
                        // Example: "2GB" gives 2.0 GB, and the return line scales it to 2147483648
                        // bytes. A prefix that is not an integer, such as "1.5GB", throws
                        // NumberFormatException.
                        capacidadBonoNum =  capacidadBono?.substring(0, capacidadBono!!.length - 2)!!.toInt(10).toDouble()
                    } else if (it.endsWith("MB")) {
                        // MB values are first turned into GB. Example: "512MB" gives 0.5 GB, which
                        // becomes 536870912 bytes.
                        capacidadBonoNum = capacidadBono?.substring(0, capacidadBono!!.length - 2)!!.toInt(10)/ 1024.0

                    }
                }

                return capacidadBonoNum * 1024.0 * 1024.0 * 1024.0
            }
            override fun toString(): String {
                return """{
				  "codigoBono": "$codigoBono",
				  "nombreBono": "$nombreBono",
				  "descripcionBono": "$descripcionBono",
				  "capacidadBono": "$capacidadBono",
				  "precio": "$precio",
				  "tipoBono": "$tipoBono"
				  }""".trimMargin()
            }
        }
    }
}
