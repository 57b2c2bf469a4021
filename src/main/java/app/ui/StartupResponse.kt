package app.ui

import java.io.Serializable

/**
 * Result of the launcher's start-up stream. [flag] false lets the app go on; true marks a start
 * that may go on only when errors are tolerated; null is always an error.
 */
abstract class StartupResponse : Serializable {
    abstract val flag: Boolean?
}
