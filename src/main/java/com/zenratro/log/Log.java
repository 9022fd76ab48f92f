/*
 * Static facade that forwards each call to one shared Logger held by a lazily created singleton.
 * The first call to any method builds the instance and sets its logger to an AndroidLogger, so no
 * setup call is needed and every later call reuses it. Formatted overloads pass the pattern and
 * arguments through unchanged, leaving String.format to AbstractLogger. Because every method goes
 * through the synchronized getInstance, each log call briefly takes the class lock.
 */
package com.zenratro.log;

/**
 * Static log system that forwards every call to a {@link Logger} implementation.
 */
public class Log {

    //region private static fields

    /**
     * Singleton instance.
     */
    private static Log instance;

    //endregion

    //region private fields

    /**
     * Logger implementation.
     */
    private Logger logger = null;

    //endregion

    //region private constructor

    /**
     * Default constructor.
     */
    private Log() {
        // Private constructor
    }

    //endregion

    //region private static methods

    /**
     * Get singleton.
     */
    private static synchronized Log getInstance() {
        // Synchronized on the Log class, so concurrent first calls create only one instance.
        if (instance == null) {
            instance = new Log();
            // initialize runs before the lock is released, so no caller of getInstance sees a null
            // logger.
            instance.initialize();
        }
        return instance;
    }

    //endregion

    //region private methods

    /**
     * Initialize class.
     */
    private void initialize() {
        // The only assignment of logger, so changing the output target means changing this line.
        this.logger = new AndroidLogger();
    }

    //endregion

    //region public static methods

    public static void d(String tag, String message) {
        Log.getInstance().logger.d(tag, message);
    }

    /**
     * args are not formatted here; AbstractLogger applies String.format, so any '%' in message is
     * read as a format specifier.
     */
    public static void d(String tag, String message, Object... args) {
        Log.getInstance().logger.d(tag, message, args);
    }

    public static void d(String tag, String message, Throwable t) {
        Log.getInstance().logger.d(tag, message, t);
    }

    public static void e(String tag, String message) {
        Log.getInstance().logger.e(tag, message);
    }

    public static void e(String tag, String message, Object... args) {
        Log.getInstance().logger.e(tag, message, args);
    }

    public static void e(String tag, String message, Throwable t) {
        Log.getInstance().logger.e(tag, message, t);
    }

    /**
     * Logger has no error overload taking only a Throwable, so the throwable's message becomes the
     * text. A null value throws NullPointerException, and a throwable without a message passes
     * null.
     */
    public static void e(String tag, Throwable value) {
        Log.getInstance().logger.e(tag, value.getMessage(), value);
    }

    public static void i(String tag, String message) {
        Log.getInstance().logger.i(tag, message);
    }

    public static void i(String tag, String message, Object... args) {
        Log.getInstance().logger.i(tag, message, args);
    }

    public static void i(String tag, String message, Throwable t) {
        Log.getInstance().logger.i(tag, message, t);
    }

    public static void v(String tag, String message) {
        Log.getInstance().logger.v(tag, message);
    }

    public static void v(String tag, String message, Object... args) {
        Log.getInstance().logger.v(tag, message, args);
    }

    public static void v(String tag, String message, Throwable t) {
        Log.getInstance().logger.v(tag, message, t);
    }

    public static void w(String tag, String message) {
        Log.getInstance().logger.w(tag, message);
    }

    public static void w(String tag, String message, Object... args) {
        Log.getInstance().logger.w(tag, message, args);
    }

    public static void w(String tag, String message, Throwable t) {
        Log.getInstance().logger.w(tag, message, t);
    }

    /**
     * Unlike e, this reaches the Throwable-only overload directly, with no message text.
     */
    public static void w(String tag, Throwable value) {
        Log.getInstance().logger.w(tag, value);
    }

    public static void wtf(String tag, String message) {
        Log.getInstance().logger.wtf(tag, message);
    }

    public static void wtf(String tag, String message, Object... args) {
        Log.getInstance().logger.wtf(tag, message, args);
    }

    public static void wtf(String tag, String message, Throwable t) {
        Log.getInstance().logger.wtf(tag, message, t);
    }

    public static void wtf(String tag, Throwable value) {
        Log.getInstance().logger.wtf(tag, value);
    }

    //endregion

}
