/*
 * Log levels, each with a numeric code from 3 to 6 and a delimited label.
 */
package app.ui

/** 
 * Commons log levels.
 *
 */
enum class LogLevel private constructor(val code: Int, val levelString: String){
    INFO(3, "-_INFO_-"),   
    WARNING(4, "-_WARNING_-"),
    ERROR(5, "-_ERROR_-"), 
    FATAL(6, "-_FATAL_-");
}
