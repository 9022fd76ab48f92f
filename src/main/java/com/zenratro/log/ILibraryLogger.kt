package com.zenratro.log

/**
 * This interface defines the methods that will allow each library to log its
 * internal events.
 */
interface ILibraryLogger {
    /**
     * Each library reports its internal events through this one tag and message call.
     */
    fun log(tag: String, message: String)
}
