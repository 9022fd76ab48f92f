/*
 * Accepts true, false, yes or no in any case, the same words BooleanParser maps.
 */
package com.zenratro.config.validator

import java.util.regex.Pattern

internal class BooleanValidator : PatternValidator(Pattern.compile("(?i)^(true|false|yes|no)$"))
