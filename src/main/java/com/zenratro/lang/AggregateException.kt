package com.zenratro.lang

/**
 * Gathers the exceptions that several steps threw, so that all of them reach the caller.
 */
class AggregateException(val exceptions: List<Throwable>) :
    Exception(exceptions.joinToString(separator = "; ") { it.message ?: it.javaClass.name }, exceptions.firstOrNull()) {
    init {
        exceptions.drop(1).forEach { addSuppressed(it) }
    }
}
