/*
 * Turns a byte count into text for a chosen unit, dividing by 1024 per unit step and rounding to
 * two decimals at most.
 */
package com.brareto.consumptionwidget.utils

import java.math.RoundingMode
import java.text.DecimalFormat

object DataSizeConverter {

    enum class Datatype {
        B, KB, MB, GB, TB
    }

    @JvmStatic
    fun formatData(datatype: Datatype, value: Double): String {
        return when (datatype) {
            Datatype.TB -> roundDecimal(value / 1024 / 1024 / 1024 / 1024)
            Datatype.GB -> roundDecimal(value / 1024 / 1024 / 1024)
            Datatype.MB -> roundDecimal(value / 1024 / 1024)
            // For example, 1536.0 with KB divides to 1.5 before formatting.
            Datatype.KB -> roundDecimal(value / 1024)
            else -> value.toString().replace('.', ',')
        }
    }

    fun roundDecimal(number: Double): String {
        // The pattern drops trailing zeros, so 2.50 prints as 2.5, and the decimal separator
        // follows the default locale.
        val df = DecimalFormat("#.##")
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(number)
    }

}
