/*
 * Signals an invalid logger configuration, and uses a fixed default message when none is given.
 */
package com.zenratro.logger

const val LOGGER_CONFIGURATION_EXCEPTION_MESSAGE = "A valid configuration is needed to properly configure the logger."

class VDLoggerConfigurationException : VDLoggerException {
    constructor() : super(LOGGER_CONFIGURATION_EXCEPTION_MESSAGE)
    constructor(message: String) : super(message)
}
