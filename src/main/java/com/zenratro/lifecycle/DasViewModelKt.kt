/*
 * Key under which DasViewModel stores the display orientation.
 */
@file:JvmName("DasViewModelKt")

package com.zenratro.lifecycle

const val KEY_DISPLAY_ORIENTATION = "com.zenratro.state.display_configuration"
