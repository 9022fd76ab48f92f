package com.zenratro.config.validator

internal fun interface Validator {

    fun validate(value: String?): Boolean
}
