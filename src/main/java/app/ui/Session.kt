package app.ui

/**
 * The user's session as seen from views and result dispatchers; activity in a view keeps it alive.
 */
class Session private constructor() {

    /** Counts as user activity: restarts the session's inactivity timer. */
    fun refresh() = SessionManager.updateTimer()

    companion object {
        @JvmField
        val instance = Session()
    }
}
