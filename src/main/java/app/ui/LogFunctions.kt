package app.ui

/** Writes [message] to the verbose log. */
fun nomoLogVerbose(message: String) = AnimUtils.logVerbose(message)

/** Writes [message] to the debug log. */
fun logDebug(message: String) = AnimUtils.logDebug(message)

/** The milliseconds passed since this time (in milliseconds since the epoch). */
fun Long.elapsedTime(): Long = System.currentTimeMillis() - this

/** Writes [message] to the info log. */
fun nomoLogInfo(message: String) = AnimUtils.logInfo(message)

/** Writes [message] to the warning log. */
fun nomoLogWarning(message: String) = AnimUtils.logWarning(message)

/** Writes [error] with its stack trace to the error log. */
fun nomoLogError(error: Throwable) = AnimUtils.logError(error)
