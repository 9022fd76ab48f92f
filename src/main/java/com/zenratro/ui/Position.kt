/*
 * Lists the five placements a close button builder can choose within its container.
 */
package com.zenratro.ui

internal enum class Position {

    CENTERED,

    TOP_LEFT,

    TOP_RIGHT,

    BOTTOM_LEFT,

    BOTTOM_RIGHT
}
