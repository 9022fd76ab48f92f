package com.brareto.consumptionwidget.krtutils

import android.graphics.Color

object KrtColorUtils {

    /**
     * Converts a HEX color string to an integer
     *
     * @param hexColor String HEX color
     * @return Color integer
     */
    @JvmStatic
    fun getColorFromHexString(hexColor: String?): Int {
        // Null or unparsable input yields opaque black instead of throwing.
        return try {
            Color.parseColor(hexColor)
        } catch (e: Exception) {
            e.printStackTrace()
            Color.parseColor("#000000")
        }
    }
}
