/*
 * Implements each formatted Logger overload by expanding the message with String.format and
 * passing the result to the plain two-argument overload of the same level, which a subclass must
 * supply.
 */
package com.zenratro.log;

/**
 * Abstract logger.
 */
abstract class AbstractLogger implements Logger {

    //region public methods

    @Override
    public void d(String tag, String message, Object... args) {
        // A malformed pattern or missing argument throws IllegalFormatException here, before
        // anything is logged.
        d(tag, String.format(message, args));
    }

    @Override
    public void e(String tag, String message, Object... args) {
        e(tag, String.format(message, args));
    }

    @Override
    public void i(String tag, String message, Object... args) {
        i(tag, String.format(message, args));
    }

    @Override
    public void v(String tag, String message, Object... args) {
        v(tag, String.format(message, args));
    }

    @Override
    public void w(String tag, String message, Object... args) {
        w(tag, String.format(message, args));
    }

    @Override
    public void wtf(String tag, String message, Object... args) {
        wtf(tag, String.format(message, args));
    }

    //endregion

}
