package com.zenratro.log;

/**
 * Common interface for logs in the libraries.
 */
public interface Logger {

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     */
    void d(String tag, String message);

    /**
     * Send a {@link android.util.Log#DEBUG} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     * @param t       Exception to be logged.
     */
    void d(String tag, String message, Throwable t);

    /**
     * Send a {@link android.util.Log#DEBUG} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed following String.format() rules.
     * @param args    Arguments to be associated to the message.
     */
    void d(String tag, String message, Object... args);

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     */
    void e(String tag, String message);

    /**
     * Send a {@link android.util.Log#ERROR} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     * @param t       Exception to be logged.
     */
    void e(String tag, String message, Throwable t);

    /**
     * Send a {@link android.util.Log#ERROR} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed following String.format() rules.
     * @param args    Arguments to be associated to the message.
     */
    void e(String tag, String message, Object... args);

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     */
    void i(String tag, String message);

    /**
     * Send a {@link android.util.Log#INFO} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     * @param t       Exception to be logged.
     */
    void i(String tag, String message, Throwable t);

    /**
     * Send a {@link android.util.Log#INFO} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed following String.format() rules.
     * @param args    Arguments to be associated to the message.
     */
    void i(String tag, String message, Object... args);

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     */
    void v(String tag, String message);

    /**
     * Send a {@link android.util.Log#VERBOSE} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     * @param t       Exception to be logged.
     */
    void v(String tag, String message, Throwable t);

    /**
     * Send a {@link android.util.Log#VERBOSE} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed following String.format() rules.
     * @param args    Arguments to be associated to the message.
     */
    void v(String tag, String message, Object... args);

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     */
    void w(String tag, String message);

    /**
     * Send a {@link android.util.Log#WARN} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     * @param t       Exception to be logged.
     */
    void w(String tag, String message, Throwable t);

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed following String.format() rules.
     * @param args    Arguments to be associated to the message.
     */
    void w(String tag, String message, Object... args);

    /**
     * Send a {@link android.util.Log#WARN} log message.
     *
     * @param tag   Used to identify the source of a log message.  It usually identifies the
     *              class or activity where the log call occurs.
     * @param value Exception to be logged.
     */
    void w(String tag, Throwable value);

    /**
     * Send a {@link android.util.Log#ASSERT} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     */
    void wtf(String tag, String message);

    /**
     * Send a {@link android.util.Log#ASSERT} log message and log the exception.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed.
     * @param t       Exception to be logged.
     */
    void wtf(String tag, String message, Throwable t);

    /**
     * Send a {@link android.util.Log#ASSERT} log message.
     *
     * @param tag     Used to identify the source of a log message.  It usually identifies the
     *                class or activity where the log call occurs.
     * @param message Message to be displayed following String.format() rules.
     * @param args    Arguments to be associated to the message.
     */
    void wtf(String tag, String message, Object... args);

    /**
     * Send a {@link android.util.Log#ASSERT} log message.
     *
     * @param tag   Used to identify the source of a log message.  It usually identifies the
     *              class or activity where the log call occurs.
     * @param value Exception to be logged.
     */
    void wtf(String tag, Throwable value);

}
