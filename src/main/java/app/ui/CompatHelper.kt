package app.ui

import android.util.Log

/**
 * Base of small helpers that write to the log under a tag of their own ([value]).
 */
abstract class CompatHelper {
    /** Tag of this helper's log lines. */
    open fun value(): String = javaClass.simpleName

    /** Text describing this helper. */
    open fun getMessage(): String = value()

    fun log(message: String) {
        Log.i(value(), message)
    }

    /** Logs a failure message. */
    fun decodeTable(message: String) {
        Log.e(value(), message)
    }
}
