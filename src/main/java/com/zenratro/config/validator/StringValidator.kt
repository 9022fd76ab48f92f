/*
 * Accepts any non-null string, the empty string included.
 */
package com.zenratro.config.validator

internal class StringValidator : Validator {

    override fun validate(value: String?): Boolean {
        return value != null
    }
}
