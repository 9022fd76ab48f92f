/*
 * Parses a config string to Double; null and malformed input both end as NumberFormatException.
 */
package com.zenratro.config.parser

class DoubleParser : Parser<Double> {

    @Throws(NumberFormatException::class)
    override fun parse(value: String?): Double {
        if (value == null) throw NumberFormatException(String.format(DOUBLE_PARSE_EXCEPTION, value))
        return try {
            value.toDouble()
        } catch (e: NumberFormatException) {
            // The rethrow puts in DOUBLE_PARSE_EXCEPTION's message, e.g. for "1,5".
            throw NumberFormatException(String.format(DOUBLE_PARSE_EXCEPTION, value))
        }
    }
}
