package app.ui

/**
 * Launch-time question asked by the launcher: is a user session already open in this process?
 */
object Gravity4 {

    @JvmStatic
    fun compareLatency(): Boolean = BaseApplication.isSessionActive() && AppSession.config != null
}
