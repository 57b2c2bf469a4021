package app.ui

/**
 * Reports handled errors to the crash reports, through [CrashReporter].
 */
object ErrorReporter {

    /** Reports [throwable] with the resource string [resId] at [level]. */
    @JvmStatic
    fun report(resId: Int, level: LogLevel, throwable: Throwable?) = CrashReporter.logResource(resId, level, throwable)

    /** Reports [message] at [level]. */
    @JvmStatic
    fun nomoReport(message: String, level: LogLevel) = CrashReporter.log(message, level)
}
