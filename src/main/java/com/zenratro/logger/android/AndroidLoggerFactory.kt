/*
 * Builds a new Android logger on every create call.
 */
package com.zenratro.logger.android

import com.zenratro.logger.Logger
import com.zenratro.logger.LoggerFactory

class AndroidLoggerFactory : LoggerFactory {

    override fun create(): Logger {
        return AndroidLogger()
    }

}
