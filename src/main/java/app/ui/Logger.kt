/*
 * Sends the app's logging helpers to logcat under one tag. The short and long aliases delegate to
 * debug, info, error or the warning writer.
 */
package app.ui

import android.util.Log

/**
 * The app's log, written to logcat under one tag.
 */
object Logger {

    private const val TAG = "App"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    /** Writes [message] at the logcat priority matching [level], with [throwable]'s stack trace. */
    fun log(message: String, level: LogLevel, throwable: Throwable? = null) {
        // FATAL is written at ERROR priority, like ERROR.
        val priority = when (level) {
            LogLevel.INFO -> Log.INFO
            LogLevel.WARNING -> Log.WARN
            LogLevel.ERROR, LogLevel.FATAL -> Log.ERROR
        }
        Log.println(priority, TAG, if (throwable == null) message else message + "\n" + Log.getStackTraceString(throwable))
    }

    fun d(message: String) = debug(message)

    fun i(message: String) = info(message)

    fun e(message: String) = error(message)

    fun debug(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun logDebug(message: String) = debug(message)

    fun logInfo(message: String) = info(message)

    /**
     * logMessage writes at info priority, the same as info.
     */
    fun logMessage(message: String) = info(message)

    fun logWarning(message: String) {
        Log.w(TAG, message)
    }

    fun logError(throwable: Throwable) {
        // Log.e adds the throwable's stack trace after its message.
        Log.e(TAG, throwable.message, throwable)
    }
}
