/*
 * Parses a config string to Float; null and malformed input both end as NumberFormatException.
 */
package com.zenratro.config.parser

class FloatParser : Parser<Float> {

    @Throws(NumberFormatException::class)
    override fun parse(value: String?): Float {
        if (value == null) throw NumberFormatException(String.format(FLOAT_PARSE_EXCEPTION, value))
        return try {
            // The JVM float parser accepts a trailing f, so "2.5f" gives 2.5.
            value.toFloat()
        } catch (e: NumberFormatException) {
            throw NumberFormatException(String.format(FLOAT_PARSE_EXCEPTION, value))
        }
    }
}
