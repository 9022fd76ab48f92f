package com.zenratro.misc

/**
 * Used as a wrapper for data that is exposed via a LiveData that represents an event.
 */
class Event<out T>(private val content: T) {

    /**
     * Whether the event has already been handled or not. A handled event is considered
     * as non consumable.
     */
    var hasBeenHandled = false
        private set

    /**
     * Gets the content if not handled, returning null otherwise.
     */
    fun getContentIfNotHandled(): T? {
        // The first call returns the content and marks it handled. Every later call returns null,
        // so each event is consumed once.
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
