package com.zenratro.logger

import android.content.Context
import android.os.Bundle
import kotlin.reflect.KClass
import kotlin.reflect.full.primaryConstructor

/**
 * Messages for the VDLoggerException thrown by the class-based and name-based addLogger overloads.
 */
const val EX_CLASS_DOES_NOT_IMPLEMENT_CORRECT_INTERFACE = "The class name provided does not implement the LoggerFactory interface"
const val EX_CLASS_NOT_FOUND = "The class was not found."
const val EX_NO_EMPTY_CONSTRUCTOR = "No empty constructor found"
const val EX_NO_PRIMARY_CONSTRUCTOR = "The logger factory has no primary constructor"

class VDLogger {

    companion object {

        /**
         * One list shared by every static method below; each log call goes to whatever loggers it
         * holds at that moment.
         */
        private val loggers = ConcurrentLoggerList()

        /**
         * Adds the received logger to the logger list in the VDLogger.
         * To take effect, the logger has to be added right before calling [VDLogger.startSession], and
         * removed just right after calling [VDLogger.endSession].
         *
         * @param logger instance of a logger, which must implement the [Logger] interface
         *
         * @see [VDLogger.log]
         * @see [VDLogger.startSession]
         * @see [VDLogger.endSession]
         */
        @JvmStatic
        fun addLogger(logger: Logger) {
            loggers.add(logger)
        }

        /**
         * Adds the received logger to the logger list in the VDLogger.
         * To take effect, the logger has to be added right before calling [VDLogger.startSession], and
         * removed just right after calling [VDLogger.endSession].
         *
         * @param loggerFactory instance of a logger factory, which must implement the [LoggerFactory] interface.
         *                      This logger will add a new Logger instance to the list.
         *
         * @see [VDLogger.log]
         * @see [VDLogger.startSession]
         * @see [VDLogger.endSession]
         */
        @JvmStatic
        fun addLogger(loggerFactory: LoggerFactory) {
            // Each call asks the factory for a new logger, so passing the same factory twice adds
            // two loggers.
            val logger = loggerFactory.create()
            addLogger(logger)
        }

        /**
         * Adds the received logger to the logger list in the VDLogger.
         * To take effect, the logger has to be added right before calling [VDLogger.startSession], and
         * removed just right after calling [VDLogger.endSession].
         *
         * @param loggerFactoryClass Kotlin class of the logger factory, which must have a default constructor and the correct values that will internally be used to create the logger.
         *                           This class must implements [LoggerFactory] interface.
         *
         * @throws VDLoggerException if the logger could not be built from the received class, see exception message.
         *
         * @see [VDLogger.log]
         * @see [VDLogger.startSession]
         * @see [VDLogger.endSession]
         */
        @JvmStatic
        @Throws(VDLoggerException::class)
        fun <T : LoggerFactory> addLogger(loggerFactoryClass: KClass<T>) {
            // Only the primary constructor is checked. A class whose primary constructor takes
            // parameters is rejected even if it also declares a no-argument secondary constructor.
            loggerFactoryClass.primaryConstructor?.apply {
                // Parameters with default values still count here, so a constructor whose
                // parameters all have defaults is rejected too.
                if (parameters.isEmpty()) {
                    // This return leaves addLogger itself, not just the apply block, because apply
                    // is inline.
                    return addLogger(this.call())
                } else {
                    throw VDLoggerException(EX_NO_EMPTY_CONSTRUCTOR)
                }
            }

            // Reached only when primaryConstructor is null; every other path above has already
            // returned or thrown.
            throw VDLoggerException(EX_NO_PRIMARY_CONSTRUCTOR)
        }

        /**
         * Adds the received logger to the logger list in the VDLogger.
         * To take effect, the logger has to be added right before calling [VDLogger.startSession], and
         * removed just right after calling [VDLogger.endSession].
         *
         * @param loggerFactoryClass Java class of the logger factory, which must have a default constructor and the correct values that will internally be used to create the logger.
         *                           This class must implements [LoggerFactory] interface.
         *
         * @throws VDLoggerException if the logger could not be built from the received class, see exception message.
         *
         * @see [VDLogger.log]
         * @see [VDLogger.startSession]
         * @see [VDLogger.endSession]
         */
        @JvmStatic
        @Throws(VDLoggerException::class)
        fun <T : LoggerFactory> addLogger(loggerFactoryClass: Class<T>) {
            // The factory is instantiated reflectively through its no-argument constructor.

            try {
                // getConstructor() finds only public constructors, so a private or internal
                // no-argument constructor leads to EX_NO_EMPTY_CONSTRUCTOR.
                val constr = loggerFactoryClass.getConstructor()
                // The new factory goes through addLogger(LoggerFactory), which calls create()
                // once.
                addLogger(constr.newInstance())
            } catch (e: NoSuchMethodException) { // Only a missing no-argument constructor is translated; exceptions from newInstance() propagate unchanged.
                throw VDLoggerException(EX_NO_EMPTY_CONSTRUCTOR)
            }
        }

        /**
         * Adds the received logger to the logger list in the VDLogger.
         * To take effect, the logger has to be added right before calling [VDLogger.startSession], and
         * removed just right after calling [VDLogger.endSession].
         *
         * @param loggerFactoryClassName a String with the fully-qualified name of the logger factory class. This class must have a default constructor and the correct values that will internally be used to create the logger.
         *                               This class must implements [LoggerFactory] interface.
         *
         * @throws VDLoggerException if the logger could not be built from the received class, see exception message.
         *
         * @see [VDLogger.log]
         * @see [VDLogger.startSession]
         * @see [VDLogger.endSession]
         */
        @JvmStatic
        @Throws(VDLoggerException::class)
        fun addLogger(loggerFactoryClassName: String) {
            try {
                // Needs the fully qualified binary name, with '$' for nested classes. Loading the
                // class also runs its static initializers.
                val clazz: Class<*> = Class.forName(loggerFactoryClassName)
                // Lists only the interfaces the class declares itself. Interfaces inherited from a
                // superclass or a parent interface are not included.
                val interfaces: Array<Class<*>> = clazz.interfaces

                // So a class that gets LoggerFactory only through inheritance is rejected with
                // this message.
                if (interfaces.contains(LoggerFactory::class.java)) {
                    addLogger(clazz as Class<LoggerFactory>) // The class directly implements LoggerFactory, so the unchecked cast is safe.
                } else {
                    throw VDLoggerException(EX_CLASS_DOES_NOT_IMPLEMENT_CORRECT_INTERFACE)
                }
            } catch (e: ClassNotFoundException) { // Other failures already surface as VDLoggerException; only a missing class is translated here.
                throw VDLoggerException(EX_CLASS_NOT_FOUND)
            }
        }

        /**
         * Obtains the number of loggers that are currently active in the VDLogger.
         *
         * @return the number of loggers in the list.
         */
        @JvmStatic
        val numberOfLoggers: Int
            get() = loggers.size

        /**
         * Starts all the loggers in the list.
         */
        @JvmStatic
        fun startSession(context: Context) = loggers.forEach { it.startSession(context) }

        /**
         * Ends all the loggers in the list and removes them.
         *
         * @param isSuccessful parameter that indicates whether the capture session that is ending was successful or unsuccessful.
         *
         */
        @JvmStatic
        fun endSession(isSuccessful: Boolean) {
            // Each logger gets endSession before the list is cleared.
            loggers.apply {
                forEach { it.endSession(isSuccessful) }
                // After clearing, loggers must be added again before the next startSession. An
                // exception from one logger's endSession leaves the loop early, so later loggers
                // are not ended and the list is not cleared.
                clear()
            }
        }

        /**
         * Logs a message String in all the loggers contained in the list.
         *
         * @param tag the tag under which the message will be stored, as a String.
         * @param message the message that will be saved, as a String.
         *
         */
        @JvmStatic
        fun log(tag: String, message: String) = loggers.forEach { it.log(tag, message) }


        /**
         * Logs a message String in all the loggers contained in the list.
         *
         * @param tag the tag under which the message will be stored, as a String.
         * @param message the message that will be saved, as a String.
         * @param args optional additional arguments to log.
         */
        @JvmStatic
        fun log(tag: String, message: String, vararg args: Any) = loggers.forEach { it.log(tag, message, *args) }

        /**
         * Logs a Bundle and a message String in all the loggers contained in the list.
         * If this method is called, the log will be loaded with the Bundle and the message attached.
         *
         * @param tag the tag under which the message will be stored, as a String.
         * @param message the message that will be saved, as a String.
         * @param params the Bundle that will be saved.
         *
         */
        @JvmStatic
        fun log(tag: String, message: String, params: Bundle) = loggers.forEach { it.log(tag, message, params) }


        /**
         * Logs a Bundle, a message String and additional format arguments in all the loggers contained in the list.
         * If this method is called, the log will be loaded with the Bundle and the message attached.
         *
         * @param tag the tag under which the message will be stored, as a String.
         * @param message the message that will be saved, as a String.
         * @param params the Bundle that will be saved.
         * @param args optional additional arguments to log.
         */
        @JvmStatic
        fun log(tag: String, message: String, params: Bundle, vararg args: Any) = loggers.forEach { it.log(tag, message, params, *args) }

        /**
         * Logs a message String in all the loggers contained in the list.
         *
         * @param tag the tag under which the message will be stored, as a [Logger.Tag].
         * @param message the message that will be saved, as a String.
         *
         */
        @JvmStatic
        fun log(tag: Logger.Tag, message: String) = loggers.forEach { it.log(tag, message) }


        /**
         * Logs a message String in all the loggers contained in the list.
         *
         * @param tag the tag under which the message will be stored, as a [Logger.Tag].
         * @param message the message that will be saved, as a String.
         * @param args optional additional arguments to log.
         */
        @JvmStatic
        fun log(tag: Logger.Tag, message: String, vararg args: Any) = loggers.forEach { it.log(tag, message, *args) }

        /**
         * Logs a Bundle and a message String in all the loggers contained in the list.
         * If this method is called, the log will be loaded with the Bundle and the message attached.
         *
         * @param tag the tag under which the message will be stored, as a [Logger.Tag].
         * @param message the message that will be saved, as a String.
         * @param params the Bundle that will be saved.
         *
         */
        @JvmStatic
        fun log(tag: Logger.Tag, message: String, params: Bundle) = loggers.forEach { it.log(tag, message, params) }


        /**
         * Logs a Bundle, a message String and additional format arguments in all the loggers contained in the list.
         * If this method is called, the log will be loaded with the Bundle and the message attached.
         *
         * @param tag the tag under which the message will be stored, as a [Logger.Tag].
         * @param message the message that will be saved, as a String.
         * @param params the Bundle that will be saved.
         * @param args optional additional arguments to log.
         */
        @JvmStatic
        fun log(tag: Logger.Tag, message: String, params: Bundle, vararg args: Any) = loggers.forEach { it.log(tag, message, params, *args) }

    }
}
