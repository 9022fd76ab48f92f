package com.zenratro.config.validator

import java.util.regex.Pattern

/**
 * Accepts the values that match a regular expression as a whole.
 */
internal open class PatternValidator(private val pattern: Pattern) : Validator {

    override fun validate(value: String?): Boolean {
        return value != null && pattern.matcher(value).matches()
    }
}
