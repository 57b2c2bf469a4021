package app.ui

import org.acra.ACRA

/**
 * Sends handled errors and notable events to the crash reports, through [SilentExceptionReporter].
 * A message without an exception is reported with an exception built from the message.
 */
class CrashReporter {

    /** Reports the resource string [resId] at [level]. */
    fun logMessage(resId: Int, level: LogLevel) = log(ResourceStrings.getString2(resId), level)

    fun logError(message: String, level: LogLevel, throwable: Throwable?) = log(message, level, throwable)

    fun report(resId: Int, level: LogLevel) = log(ResourceStrings.getString2(resId), level)

    fun reportError(resId: Int, level: LogLevel, throwable: Throwable?) =
            log(ResourceStrings.getString2(resId), level, throwable)

    companion object {
        @JvmField
        val instance = CrashReporter()

        @JvmStatic
        @JvmOverloads
        fun log(message: String, level: LogLevel, throwable: Throwable? = null) {
            SilentExceptionReporter.reportSilentException(ACRA.getErrorReporter(), throwable ?: Exception(message), level, message)
        }

        /** Reports the resource string [resId] at [level]. */
        @JvmStatic
        fun logResource(resId: Int, level: LogLevel, throwable: Throwable?) =
                log(ResourceStrings.getString2(resId), level, throwable)

        /** Reports [throwable] with the return code of [code]. */
        @JvmStatic
        fun logError(message: String, throwable: Throwable, code: ReturnCodeProvider) {
            SilentExceptionReporter.reportWithReturnCode(ACRA.getErrorReporter(), throwable, message, code)
        }

        /** Reports a security [event] as a warning. */
        @JvmStatic
        fun reportEvent(message: String, event: SecurityEvent) = log("${event.name}: $message", LogLevel.WARNING)

        /** Reports a handled [error] kind as an error. */
        @JvmStatic
        fun report(message: String, throwable: Throwable?, error: ReportedError) =
                log("${error.name}: $message", LogLevel.ERROR, throwable)
    }
}
