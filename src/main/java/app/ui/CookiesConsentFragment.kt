/*
 * Gives the terms screen its button action. When cookie consent is required, the action pushes the
 * cookie-consent onboarding screen onto the back stack. Otherwise it records consent and moves on
 * through AccountRepository.
 */
package app.ui

import androidx.fragment.app.Fragment

class CookiesConsentFragment : TermsFragment() {
    private val action: () -> Unit = {
        if (FeatureChecks.isCookieConsentRequired()) {
            // With no AppCompat activity to host the screen, the tap does nothing.
            FragmentUtils.getAppCompatActivity(this)?.let { activity ->
                AccountRepository.showFragment(
                    activity,
                    OnboardingFragment.createFragment(AuthType.COOKIES_CONSENT) as Fragment,
                    addToBackStack = true,
                    animations = FragmentAnimations.standard()
                )
            }
        } else {
            ConsentPrefs().recordConsent()
            AccountRepository.proceed(this)
        }
    }

    override val buttonAction: Function0<Unit>
        get() = action
}
