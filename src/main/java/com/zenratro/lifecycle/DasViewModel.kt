/*
 * Base view model that keeps its configuration and display orientation in the SavedStateHandle.
 */
package com.zenratro.lifecycle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.zenratro.config.Configuration
import com.zenratro.display.DisplayOrientation

abstract class DasViewModel<C : Configuration>(protected val state: SavedStateHandle, configuration: C) : ViewModel() {

    var configuration = configuration
        /**
         * The value is written into state before the field is replaced; the initial constructor
         * value never passes through this setter.
         */
        public set(value) {
            value.store(state)
            field = value
        }

    init {
        // Fills the constructor-supplied configuration from whatever the handle already holds.
        configuration.load(state)
    }

    /**
     * Falls back to PORTRAIT when nothing is stored; a stored string that matches no constant
     * makes valueOf throw IllegalArgumentException.
     */
    var displayOrientation: DisplayOrientation
        get() = state.get<String>(KEY_DISPLAY_ORIENTATION)?.let { DisplayOrientation.valueOf(it) }
            ?: DisplayOrientation.PORTRAIT
        set(value) = state.set(KEY_DISPLAY_ORIENTATION, value.toString())
}
