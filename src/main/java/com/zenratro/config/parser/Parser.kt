/*
 * Single-method contract that turns a nullable config string into a typed value and throws on
 * input it cannot convert.
 */
package com.zenratro.config.parser

import com.zenratro.config.IllegalColorValueException
import com.zenratro.config.InvalidDisplayOrientationException

internal fun interface Parser<T> {

    @Throws(IllegalColorValueException::class, InvalidDisplayOrientationException::class)
    fun parse(value: String?): T
}
