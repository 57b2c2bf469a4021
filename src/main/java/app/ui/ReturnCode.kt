package app.ui

/** 
 * A return code with its description and log level.
 *
 */
open class ReturnCode(val message: String, val level: LogLevel, val code: Int)
