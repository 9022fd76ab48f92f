/*
 * Names the two dialog kinds, alert and progress.
 */
package com.zenratro.dialog

internal enum class DialogType {
    ALERT,
    PROGRESS
}
