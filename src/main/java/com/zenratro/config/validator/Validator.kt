/*
 * Single-method predicate that tells whether a raw config string is acceptable.
 */
package com.zenratro.config.validator

fun interface Validator {

    fun validate(value: String?): Boolean
}
