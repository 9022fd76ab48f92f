/*
 * Regex check for the orientation words, matched without regard to case.
 */
package com.zenratro.config.validator

import java.util.regex.Pattern

internal class DisplayOrientationValidator : PatternValidator(Pattern.compile("(?i)^landscape|portrait$"))
