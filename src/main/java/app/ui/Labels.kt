package app.ui

/**
 * Session values read by the identification screens.
 */
object Labels {

    /** The user of the current session, if logged in. */
    @JvmStatic
    fun currentUser(): UserProfile? = AppSession.getUser()

    /** Root URL of the bank's web services for the session. */
    @JvmStatic
    fun baseUrl(): String = AppSession.rootUrl

    @JvmStatic
    fun isDemoMode(): Boolean = AppSession.isDemoMode()
}
