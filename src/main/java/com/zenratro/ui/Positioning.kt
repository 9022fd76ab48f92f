/*
 * Chooses whether Composer offsets positions by half the parent-container size difference, or uses
 * zero.
 */
package com.zenratro.ui

internal enum class Positioning {

    ABSOLUTE,

    RELATIVE
}
