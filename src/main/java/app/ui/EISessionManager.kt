package app.ui

import android.content.Intent

/**
 * Guards the screens that need a signed-in user.
 */
object EISessionManager {

    /** True while a user's profile is loaded in the session. */
    @JvmStatic
    fun isAuthenticated(): Boolean = AppSession.config != null

    /** Sends the user back to the launcher in a fresh task, dropping the open screens. */
    @JvmStatic
    fun handleUnauthenticated() {
        val context = BaseApplication.getContext()
        context.startActivity(
            Launcher.buildIntent(context)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
