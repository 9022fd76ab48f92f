/*
 * Turns a config string into a Boolean, taking "yes" and "no" in any case besides toBoolean's
 * rules; null throws.
 */
package com.zenratro.config.parser

class BooleanParser: Parser<Boolean> {

    @Throws(NumberFormatException::class)
    override fun parse(value: String?): Boolean {
        return when (value?.lowercase()) {
            "yes" -> true
            "no" -> false
            else -> {
                if (value == null) {
                    throw NumberFormatException(String.format(BOOLEAN_PARSE_EXCEPTION, value))
                }
                // Any text other than "true", in any case, yields false.
                value.toBoolean()
            }
        }
    }
}
