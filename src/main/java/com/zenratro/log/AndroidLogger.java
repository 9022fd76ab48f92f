/*
 * Sends each Logger call straight to the android.util.Log method of the same name and arguments.
 * d, e, i, v, w and wtf map to debug, error, info, verbose, warn and assert levels. Only the
 * plain, Throwable and Throwable-only overloads live here; the varargs overloads come from
 * AbstractLogger, which formats and then calls back into these.
 */
package com.zenratro.log;

/**
 * Logger implementation that prints logs with the Android API.
 */
public final class AndroidLogger extends AbstractLogger implements Logger {

    //region public methods

    @Override
    public void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    @Override
    public void d(String tag, String message, Throwable t) {
        android.util.Log.d(tag, message, t);
    }

    @Override
    public void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }

    @Override
    public void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    @Override
    public void i(String tag, String message, Throwable t) {
        android.util.Log.i(tag, message, t);
    }

    @Override
    public void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }

    @Override
    public void v(String tag, String message, Throwable t) {
        android.util.Log.v(tag, message, t);
    }

    @Override
    public void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    @Override
    public void w(String tag, String message, Throwable t) {
        android.util.Log.w(tag, message, t);
    }

    /**
     * Logs the throwable with no message text at warn level.
     */
    @Override
    public void w(String tag, Throwable value) {
        android.util.Log.w(tag, value);
    }

    @Override
    public void wtf(String tag, String message) {
        android.util.Log.wtf(tag, message);
    }

    @Override
    public void wtf(String tag, String message, Throwable t) {
        android.util.Log.wtf(tag, message, t);
    }

    /**
     * On Android, wtf may, depending on system configuration, terminate the process.
     */
    @Override
    public void wtf(String tag, Throwable value) {
        android.util.Log.wtf(tag, value);
    }

    //endregion

}
