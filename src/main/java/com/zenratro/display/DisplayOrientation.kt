/*
 * The two ways a display can be held: landscape or portrait.
 */
package com.zenratro.display

enum class DisplayOrientation {
    LANDSCAPE,
    PORTRAIT
}
