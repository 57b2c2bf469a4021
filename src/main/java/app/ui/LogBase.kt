/*
 * Routes info messages to Analytics.track and warnings to CrashReporter at WARNING level;
 * subclasses may override either.
 */
package app.ui

/**
 * Aggregates logging and analytics calls
 */
open class LogBase {

    open fun logInfo(message: String) {

        Analytics.track(message)
    }

    open fun logWarning(
        message: String
    ) {

        CrashReporter.log(
            message,
            LogLevel.WARNING
        )
    }
}
