package app.ui

import android.content.Context
import android.content.Intent

/** Screens of the user-id migration workflow. */
object ChangeUserIdIntents {
    /** The migration step of the onboarding, where the user learns the new user id. */
    @JvmStatic
    fun newIntent(context: Context?): Intent =
        OnboardingActivity.createIntent(context ?: AccountRepository.getContext(), AuthType.MIGRATION)
}
