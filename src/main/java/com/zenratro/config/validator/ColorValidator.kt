package com.zenratro.config.validator

import com.zenratro.config.IllegalColorValueException
import com.zenratro.config.parser.ColorParser

/**
 * Accepts the values that [ColorParser] turns into a colour.
 */
internal class ColorValidator : Validator {

    private val parser = ColorParser()

    override fun validate(value: String?): Boolean {
        return try {
            parser.parse(value)
            true
        } catch (e: IllegalColorValueException) {
            false
        }
    }
}
