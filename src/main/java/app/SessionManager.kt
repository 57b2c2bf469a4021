package app

import app.ui.AppSession

/**
 * Background refresh of the app's session, run by the session worker.
 */
object SessionManager {

    /** While the session is active, keeps the server session alive (when ping is set) and restarts the timer. */
    @JvmStatic
    fun refresh(ping: Boolean) {
        if (!app.ui.SessionManager.isSessionActive()) return
        if (ping) AppSession.forget()
        app.ui.SessionManager.updateTimer()
    }
}
