package app.ui

import android.content.Context
import android.content.Intent
import java.io.Serializable

/**
 * Intents that send an App Link through the login screen, continuing to its target once the user
 * is signed in. [badId] picks the saved user the link is meant for.
 */
object Navigation {

    /** Login followed by the link's OAuth2 request; the request is dropped when [badId] names no saved user, as in LoginActivity.buildIntent. */
    @JvmStatic
    fun create(context: Context, request: AuthRequest, badId: String?): Intent {
        val intent = LoginActivity.buildIntent(context, badId = badId)
        return if (badId == null || intent.getBooleanExtra("EXTRA_IS_OAUTH2_USER_FOUND", false))
            intent.putExtra("EXTRA_OAUTH2_PRECHECK_DATA", request as Serializable)
        else intent
    }

    /** Login followed by the link's screen, described by the link's query parameters. */
    @JvmStatic
    fun create(context: Context, params: HashMap<String, Any?>, badId: String?): Intent =
        LoginActivity.buildIntent(context, deepLinkParams = params, badId = badId)
}
