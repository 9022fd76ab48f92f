/*
 * Parses a config string to Long; null and bad input end as NumberFormatException.
 */
package com.zenratro.config.parser

class LongParser : Parser<Long> {

    @Throws(NumberFormatException::class)
    override fun parse(value: String?): Long {
        if (value == null) throw NumberFormatException(String.format(LONG_PARSE_EXCEPTION, value))
        return try {
            // One uppercase L suffix is dropped, so "42L" gives 42, but "42l" fails.
            value.removeSuffix("L").toLong()
        } catch (e: NumberFormatException) {
            throw NumberFormatException(String.format(LONG_PARSE_EXCEPTION, value))
        }
    }
}
