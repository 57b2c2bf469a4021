package app.ui

import android.content.Intent

/** Where a login continues once its password change is done. */
object ResultContract {
    /** The home screen, carrying the login's post-login [state]. */
    @JvmStatic
    fun createIntent(state: StartupState): Intent =
        HomeActivity.createIntent(AccountRepository.getContext()).putExtra(LoginRequests.EXTRA_LOGIN_RESPONSE, state)
}
