package com.zenratro.logger

/**
 * This factory is intended to define how the logger is created.
 * You should extend the [LoggerFactory] interface in order to customize loggers.
 */
interface LoggerFactory {

    /**
     * You should return your [Logger] implementation here.
     *
     * @return your implementation.
     */
    fun create(): Logger
}
