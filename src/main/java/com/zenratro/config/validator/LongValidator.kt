/*
 * Like IntValidator, but it allows a trailing uppercase L, as in "42L".
 */
package com.zenratro.config.validator

import java.util.regex.Pattern

internal class LongValidator : PatternValidator(Pattern.compile("^[-+]?([0-9]|[1-9][0-9]+)L?$"))
