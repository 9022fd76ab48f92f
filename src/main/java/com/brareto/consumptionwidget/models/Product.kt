/*
 * Holds a product's identity fields and three optional payloads (internet data, voice, contracted
 * bonuses), and works out the widget figures from them each time a getter is read. Most sums read
 * data.consumos through getRelevant, so a limitless entry replaces the whole list. totalTarifa
 * reads the entry picked by tarifa, and totalBonos sums bonus capacities. moreGigas weighs this
 * month's consumption against both. Equality uses only id, crm and alias.
 */
package com.brareto.consumptionwidget.models

import android.util.Log
import com.google.gson.annotations.SerializedName
import com.brareto.consumptionwidget.api.KrtContractedService
import com.brareto.consumptionwidget.api.KrtInetService
import com.brareto.consumptionwidget.api.KrtVoiceService
import com.brareto.consumptionwidget.extensions.safeReduce
import com.brareto.consumptionwidget.extensions.toJson

class Product {
    @SerializedName("idProducto")
    var id: Int? = null
    @SerializedName("idCrm")
    var crm: String? = null
    @SerializedName("alias")
    var alias: String? = null

    var data: KrtInetService.Dto.KrtInetData? = null
    var voice: KrtVoiceService.Dto.KrtVoiceData? = null
    var bonos: KrtContractedService.Dto.KrtContractedData? = null

    override fun toString(): String {
        return """{
${"\t\t"}|"id": $id,
${"\t\t"}|"crm": "$crm",
${"\t\t"}|"alias": "$alias",
${"\t\t"}|"data": $data,
${"\t\t"}|"voice": $voice,
${"\t\t"}|"bonos": $bonos
${"\t\t"}|}""".trimMargin()
    }

    val limitless: Boolean
        get() = data?.consumos?.any { it.limitless } ?: false

    /**
     * True only when no entry is limitless and the summed carry-over (acumulado) is positive.
     */
    val twoCircles: Boolean
        get() = !limitless && previousMonthSize > 0.0

    val consumido: Double
        get() = data?.consumos?.getRelevant()?.mapNotNull { it.consumido }?.safeReduce { acc, consumo -> acc + consumo } ?: 0.0

    val prorrateada: Double
        get() = data?.consumos?.getRelevant()?.mapNotNull { it.consumoProrrateado }?.safeReduce { acc, consumo -> acc + consumo } ?: 0.0

    val previousMonthSize: Double
        get() = data?.consumos?.getRelevant()?.mapNotNull { it.acumulado }?.safeReduce { acc, consumo -> acc + consumo } ?: 0.0

    val previousMonthConsumption: Double?
        get() {
            val total = consumido
            val acumulado = previousMonthSize
            // Caps consumption at the carry-over: consumido 5 with acumulado 3 gives 3, and
            // consumido 2 gives 2; the result is never null.
            return if (total > acumulado)  acumulado else consumido
        }

    @Deprecated("sustituido por `totalTarifa`")
    val currentMonthSize: Double?
        get() {
            return data?.consumos?.getRelevant()?.mapNotNull { it.limite }?.safeReduce { acc, consumo -> acc + consumo }
        }

    val currentMonthConsumption: Double
        get() {

            // Con consumo prorrateado cuenta solo el consumo propio
            val del_mes = data?.consumos?.mapNotNull {
                // Reads every entry, not getRelevant; an entry with prorated use above zero adds
                // its own use only, and entries whose chosen value is null are dropped.
                if ((it.consumoProrrateado ?: 0.0) > 0.0) it.consumidoPropio else it.consumido
            }?.safeReduce { acc, consumoPropio -> acc + consumoPropio } ?: 0.0

            val previousMonthSize = this.previousMonthSize
            // Subtracts the carry-over and floors at zero: 8 used with 3 carried gives 5, and 2
            // used gives 0.
            return if (del_mes > previousMonthSize) (del_mes - previousMonthSize) else 0.0
        }


    val moreGigas: Boolean
        get() = currentMonthConsumption.let { (100 -it / ( this.totalTarifa + this.totalBonos ) *100) < 33 }

    val totalTarifa: Double
        get() {
            // With prorated use, the allowance is the limit minus that use (10 - 2 = 8); otherwise
            // the carry-over is added (3 + 10 = 13).
            if( tarifa?.consumoProrrateado ?: 0.0 > 0.0  ) {
                return (tarifa?.limite ?: 0.0) - (tarifa?.consumoProrrateado  ?: 0.0)
            } else {
                return ( tarifa?.acumulado ?: 0.0 ) +  (tarifa?.limite  ?: 0.0)
            }
        }

    /**
     * Same as totalTarifa, but the non-prorated case drops the carry-over: limit 10 gives 10.
     */
    val totalTarifaSinAcumulado: Double
        get() {
            if( tarifa?.consumoProrrateado ?: 0.0 > 0.0  ) {
                return (tarifa?.limite ?: 0.0) - (tarifa?.consumoProrrateado  ?: 0.0)
            } else {
                return tarifa?.limite  ?: 0.0
            }
        }

    val totalTarifaYBonos: Double
    get(){
        return totalTarifa + totalBonos
    }

    val totalTarifaSinAcumuladoYBonos: Double
        get(){
            return totalTarifaSinAcumulado + totalBonos
        }


    private val totalBonos: Double
        get(){
            return bonos?.bonos?.map {
                // Bonuses of type Tarifa (any case) or code 508 count as 0.0, so the tariff itself
                // is not counted again among the bonuses.
                if( it.tipoBono.equals("Tarifa", true) || it.codigoBono?.equals("508", true) == true ) 0.0 else it.getCapacidadBonoAsNumber()
            }?.safeReduce { acc, consumo -> acc + consumo } ?: 0.0
        }

    private val totalConsumido: Double
    get(){
        // Logs the full consumos JSON at debug level on every read.
        Log.d("totalTarifa", "[###] totalConsumido consumos: ${data?.consumos?.toJson()}")
        return data?.consumos?.mapNotNull {
            if ((it.consumoProrrateado ?: 0.0) > 0.0) it.consumidoPropio else it.consumido
        }?.safeReduce { acc, consumo -> acc + consumo } ?: 0.0
    }


    val tarifa: KrtInetService.Dto.KrtInetElement?
        get(){
           // Takes the first entry whose tipoBono is Tarifa or whose codigoSaldo starts with
           // TARIFA or BONO_TARIFA, ignoring case; null when none matches.
           return  data?.consumos?.firstOrNull{
               it.tipoBono.equals("Tarifa", true) || it.codigoSaldo?.startsWith("TARIFA", true) == true
                       || it.codigoSaldo?.startsWith("BONO_TARIFA", true) == true
           }
        }

    val bonosContratados: String?
        get(){
            // Only the first bonus's capacity string is exposed; null when the list is empty or
            // missing.
            return bonos?.bonos?.getOrNull(0)?.capacidadBono
        }

    // Si hay un consumo ilimitado, solo ese cuenta
    fun List<KrtInetService.Dto.KrtInetElement>.getRelevant(): List<KrtInetService.Dto.KrtInetElement> {
        // For [a, b(limitless), c] this returns [b]; with no limitless entry the list is returned
        // unchanged.
        return this.firstOrNull { it.limitless }?.let { listOf(it) } ?: this
    }

    /**
     * Returns null for an index out of range instead of throwing.
     */
    fun <T> List<T>.getOrNull(index:Int):T? {
        if (0 <= index && index < this.size) return this[index]
        else return null
    }

    /**
     * Lists the derived values rather than the raw fields, running every getter again.
     */
    fun toVirtualJson(): String {
        return """{
${"\t\t"}|"limitless": $limitless,
${"\t\t"}|"twoCircles": $twoCircles,
${"\t\t"}|"consumido": $consumido,
${"\t\t"}|"prorrateada": $prorrateada,
${"\t\t"}|"previousMonthSize": $previousMonthSize,
${"\t\t"}|"previousMonthConsumption": $previousMonthConsumption,
${"\t\t"}|"moreGigas": $moreGigas,
${"\t\t"}|"tarifa": ${tarifa?.toJson()},
${"\t\t"}|"totalTarifa": $totalTarifa,
${"\t\t"}|"totalBonos": $totalBonos,
${"\t\t"}|"totalTarifaYBonos": $totalTarifaYBonos,
${"\t\t"}|"totalConsumido": $totalConsumido,
${"\t\t"}|"bonosContratados": "$bonosContratados",
${"\t\t"}|}""".trimMargin()
    }

    /**
     * Ignores the data, voice and bonos payloads, so products with the same identity are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Product) return false

        if (id != other.id) return false
        if (crm != other.crm) return false
        if (alias != other.alias) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same three fields as equals with factor 31, keeping hashes consistent with
        // equality.
        var result = id ?: 0
        result = 31 * result + (crm?.hashCode() ?: 0)
        result = 31 * result + (alias?.hashCode() ?: 0)
        return result
    }
}
