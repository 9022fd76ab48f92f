/*
 * Maps a config string to a DisplayOrientation without regard to case, so "Landscape" gives
 * LANDSCAPE.
 */
package com.zenratro.config.parser

import com.zenratro.config.InvalidDisplayOrientationException
import com.zenratro.display.DisplayOrientation

internal class DisplayOrientationParser: Parser<DisplayOrientation> {

    @Throws(InvalidDisplayOrientationException::class)
    override fun parse(value: String?): DisplayOrientation {
        return when (value?.lowercase()) {
            "portrait" -> DisplayOrientation.PORTRAIT
            "landscape" -> DisplayOrientation.LANDSCAPE
            else -> throw InvalidDisplayOrientationException(value)
        }
    }
}
