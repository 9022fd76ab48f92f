/*
 * Same shape as DoubleValidator with an optional lowercase f: "2.5f" passes, "2.5F" fails.
 */
package com.zenratro.config.validator

import java.util.regex.Pattern

private const val PATTERN = "^[-+]?([0-9]{1}|[1-9][0-9]+)(\\.[0-9]+)?[f]?$"

internal class FloatValidator : PatternValidator(Pattern.compile(PATTERN))
