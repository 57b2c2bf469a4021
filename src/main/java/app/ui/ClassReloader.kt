package app.ui

/**
 * Debug log of UI component events.
 */
object ClassReloader {
    @JvmStatic
    fun log(message: String) {
        Logger2.logDebug(message)
    }
}
