/*
 * Welcome screen whose button routes the user on. It goes to the terms screen when no consent is
 * recorded. Next it goes to cookie consent when that is required and not yet seen. Otherwise it
 * proceeds. createView also sets the title, using one text for existing clients and another for
 * new users, each with the app name filled in.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

class WelcomeFragment2 : OnboardingFragment() {
    private val action: () -> Unit = {
        var mode = when {
            !ConsentPrefs().hasConsentRecord() -> AuthType.TERMS
            FeatureChecks.isCookieConsentRequired() && !ConsentPrefs().hasSeenCookiesConsent() -> AuthType.COOKIES_CONSENT
            else -> null
        }
        var displayed = false
        if (mode != null) {
            FragmentUtils.getAppCompatActivity(this)?.let { activity ->
                AccountRepository.showFragment(
                    activity,
                    OnboardingFragment.createFragment(mode) as Fragment,
                    addToBackStack = true,
                    animations = FragmentAnimations.standard()
                )?.let {
                    // Only a non-null result from showFragment counts as shown; a null result or a
                    // missing activity falls through to proceed.
                    displayed = true
                }
            }
        }
        if (!displayed) {
            AccountRepository.proceed(this)
        }
    }

    override val buttonAction: Function0<Unit>
        get() = action

    override fun createView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val view = super.createView(layoutInflater, viewGroup, bundle)
        // Without a title view, the inflated view is returned unchanged.
        val tv = titleView ?: return view
        tv.text = if (LoginRepository().isAlreadyClient) {
            StringFormatter.create(2131888764 /* value resource reference */).arg("appname", ResourceStrings.getString2(com.cyvaren.R.string.app_name)).build()
        } else {
            StringFormatter.create(2131888765 /* value resource reference */).arg("appname", ResourceStrings.getString2(com.cyvaren.R.string.app_name)).build()
        }
        return view
    }
}
