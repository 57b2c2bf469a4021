package app.ui

import androidx.fragment.app.Fragment

/**
 * The onboarding screens OnboardingActivity can show: the fragment class each one opens with, and
 * the labels OnboardingFragment reads from it (read again on each call, like the AuthTypeLambda
 * classes). A screen without a label keeps the one its fragment sets itself.
 */
enum class AuthType(
        val fragmentClass: Class<out Fragment>,
        val title: (() -> CharSequence)? = null,
        val text: (() -> CharSequence)? = null,
        val imageRes: Int? = null,
        val validateButtonTitle: (() -> String)? = null,
        val cancelButtonTitle: (() -> String)? = null
) {
    /** Language picker shown before the legal screens. */
    LANGUAGE(LegalDocsActivity::class.java),
    WELCOME(WelcomeFragment2::class.java, title = AuthTypeLambda11(), validateButtonTitle = AuthTypeLambda3()),
    /** Terms step, which leads on to the cookie screen. */
    TERMS(CookiesConsentFragment::class.java, validateButtonTitle = AuthTypeLambda8(), cancelButtonTitle = AuthTypeLambda26()),
    /** Analytics consent, marked as seen by either answer. */
    ANALYTICS(ConsentFragment::class.java, validateButtonTitle = AuthTypeLambda5(), cancelButtonTitle = AuthTypeLambda26()),
    /** Cookie / audience measurement consent. */
    COOKIES_CONSENT(WelcomeFragment::class.java, validateButtonTitle = AuthTypeLambda10(), cancelButtonTitle = AuthTypeLambda26()),
    /** Offers fingerprint login, then opens its registration. */
    FINGERPRINT(ConfirmFragment::class.java, title = { ResourceStrings.getString(R.string.splash_biometric_title) },
            text = { ResourceStrings.getString(R.string.splash_biometric_description) },
            validateButtonTitle = { ResourceStrings.getString(R.string.login_with_fingerprint) },
            cancelButtonTitle = { ResourceStrings.getString(R.string.common_not_now) }),
    /** Login workflow MIGRATION. */
    MIGRATION(BankInfoFragment::class.java, cancelButtonTitle = { ResourceStrings.getString(R.string.common_close) }),
    /** Login workflow NEW_FEATURES_WORKFLOW: slides from the workflow response. */
    PROMOTE_FEATURE_SLIDER(OnboardingListFragment::class.java, validateButtonTitle = { ResourceStrings.getString(R.string.btn_next) },
            cancelButtonTitle = { ResourceStrings.getString(R.string.common_not_now) })
}
