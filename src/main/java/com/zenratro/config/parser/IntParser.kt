/*
 * Parses a config string to Int; null, malformed and out-of-range input all end as
 * NumberFormatException.
 */
package com.zenratro.config.parser

class IntParser : Parser<Int> {

    @Throws(NumberFormatException::class)
    override fun parse(value: String?): Int {
        if (value == null) throw NumberFormatException(String.format(INT_PARSE_EXCEPTION, value))
        return try {
            // Overflow throws too, so "2147483648" is rejected.
            value.toInt()
        } catch (e: NumberFormatException) {
            throw NumberFormatException(String.format(INT_PARSE_EXCEPTION, value))
        }
    }
}
