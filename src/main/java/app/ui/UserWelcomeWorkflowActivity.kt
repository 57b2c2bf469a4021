package app.ui

import android.content.Intent

/**
 * The welcome page shown to the user after login, when the server asks for it.
 */
object UserWelcomeWorkflowActivity {

    /** Opens the welcome page of [response] in the in-app browser, without toolbar. */
    @JvmStatic
    fun newIntent(response: UserWelcomeResponse?): Intent =
            BrowserActivity.newIntent(Res.getContext(), null, response?.url.orEmpty(), showToolbar = false)
}
