/*
 * Converts a config string to an ARGB color int via Color.parseColor, plus the exact lowercase
 * word "transparent"; each failure becomes IllegalColorValueException.
 */
package com.zenratro.config.parser

import android.graphics.Color
import com.zenratro.config.IllegalColorValueException

internal class ColorParser : Parser<Int> {

    @Throws(IllegalColorValueException::class)
    override fun parse(value: String?): Int {
        if (value == null) throw IllegalColorValueException(value)
        return when (value) {
            "transparent" -> Color.TRANSPARENT
            else -> try {
                Color.parseColor(value)
            } catch (e: Exception) {
                throw IllegalColorValueException(value)
            }
        }
    }
}
