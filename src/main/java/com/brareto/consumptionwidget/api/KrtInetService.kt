/*
 * Declares the Retrofit endpoint for per-line data consumption and the DTOs it maps to. The
 * request sends the CRM id and MSISDN as path segments, plus a componenteconsumidor header;
 * KrtDataManager passes "widget". KrtDataManager parses the raw body into KrtInetData through
 * KrtInetDeserializer. KrtInetData holds a list of KrtInetElement, one per balance. Each element
 * carries consumed amounts, limit, balance and reset times. Its limitless flag is derived from
 * codigoSaldo.
 */
package com.brareto.consumptionwidget.api

import com.google.gson.annotations.SerializedName
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface KrtInetService {

	/**
	 * Both path segments and the header value are supplied by KrtDataManager.getProduct.
	 */
	@GET("datos/{idCrm}/{msisdn}")
	fun getInetData(
		@Path("idCrm") idCrm: Int?,
		@Path("msisdn") msisdn: String?,
		@Header("componenteconsumidor") componenteconsumidor: String?
	): Call<ResponseBody>

	open class Dto {

		class KrtInetData : KrtInetService.Dto() {

			/**
			 * KrtDataManager keeps an existing product's data when this list comes back null.
			 */
			@SerializedName("consumos")
			var consumos: List<KrtInetElement>? = null
			override fun toString(): String {
				return """$consumos""".trimMargin()
			}
		}

		class KrtInetElement : KrtInetService.Dto() {

			@SerializedName("codigoSaldo")
			var codigoSaldo: String? = null
			@SerializedName("nombreBono")
			var nombreBono: String? = null
			@SerializedName("codigoBono")
			var codigoBono: String? = null
			@SerializedName("tipoBono")
			var tipoBono: String? = null
			@SerializedName("descripcionCapacidad")
			var descripcionCapacidad: String? = null
			/**
			 * The consumption amounts and the limit are doubles, while saldo and the reset fields
			 * are longs.
			 */
			@SerializedName("consumido")
			var consumido: Double? = null
			@SerializedName("consumidoPropio")
			var consumidoPropio: Double? = null
			@SerializedName("consumidoOtros")
			var consumidoOtros: Double? = null
			@SerializedName("limite")
			var limite: Double? = null
			@SerializedName("saldo")
			var saldo: Long? = null
			@SerializedName("acumulado")
			var acumulado: Double? = null
			@SerializedName("saldoCedido")
			var saldoCedido: Double? = null
			@SerializedName("consumoProrrateado")
			var consumoProrrateado: Double? = null
			@SerializedName("estado")
			var estado: String? = null
			@SerializedName("prioridad")
			var prioridad: String? = null
			@SerializedName("proximoReseteo")
			var proximoReseteo: Long? = null
			@SerializedName("ultimoReseteo")
			var ultimoReseteo: Long? = null

			val limitless: Boolean
				get() {
					// The comparison ignores case, so "TARIFA_2" counts too. A null codigoSaldo
					// makes every comparison false, so the element is not limitless.
					return codigoSaldo.equals("tarifa_2", ignoreCase = true)
							|| codigoSaldo.equals("tarifa_4", ignoreCase = true)
							|| codigoSaldo.equals("tarifa_6", ignoreCase = true)
							|| codigoSaldo.equals("tarifa_7", ignoreCase = true)
				}

			override fun toString(): String {
				// trimMargin strips each line's leading whitespace up to the "|" prefix, which
				// gives the one-field-per-line text used in log output.
				return """{
					|"codigoSaldo": "$codigoSaldo",
					|"nombreBono": "$nombreBono",
					|"codigoBono": "$codigoBono",
					|"tipoBono": "$tipoBono",
					|"descripcionCapacidad": $descripcionCapacidad,
					|"consumido": $consumido,
					|"consumidoPropio": $consumidoPropio,
					|"consumidoOtros": $consumidoOtros,
					|"limite": $limite,
					|"saldo": $saldo,
					|"acumulado": "$acumulado",
					|"saldoCedido": "$saldoCedido",
					|"consumoProrrateado": "$consumoProrrateado",
					|"estado": "$estado",
					|"prioridad": "$prioridad",
					|"proximoReseteo": $proximoReseteo,
					|"ultimoReseteo": $ultimoReseteo
					|}""".trimMargin()
			}
		}
	}
}
