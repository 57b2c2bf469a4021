/*
 * Onboarding welcome screen that asks for analytics consent. The primary button opts in and tracks
 * an event. The header action records consent with opt-in reported as false. Returning with
 * RESULT_OK from the privacy document refreshes consent. All three paths end in navigateNext,
 * which marks the screen as seen and hands control to AccountRepository.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.e_i.bad.views.BadTextView

@ScreenTitle(2131887102)
class WelcomeFragment : OnboardingFragment() {

    /**
     * Registered in a property initializer, so it is set up before the fragment is created, as the
     * Activity Result API requires.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {

            ConsentPrefs().refreshConsent()
            navigateNext()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsTracker.trackEventRes(R.string.analytics_event, R.string.analytics_action, R.string.analytics_title, 2131886896, 2131886898, 2131886897)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Made visible here. Tapping it records consent with opt-in reported as false and moves on
        // without using the primary button.
        view.findViewById<BadTextView>(R.id.header_action)?.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                ConsentPrefs().setConsent()
                AnalyticsTracker.reportOptIn(false)
                navigateNext()
            }
        }
    }

    override fun onViewReady() {

        // True only when the first saved user has contract type YOUNG; an empty list gives false.
        var isDev = LoginRepository.getSavedUsersList().firstOrNull()?.contractType == ContractType.YOUNG

        addElement(LinkValueItem(text = localizedString(R.string.analytics_title_cta), textColor = ContextCompat.getColor(requireContext(), R.color.black_1)) {
            requireContext().startActivity(AnalyticsTracker.createIntent(requireContext()))
        })

        // isDev swaps the colour pair used for the privacy link.
        addElement(ColoredLinkItem(localizedString(R.string.analytics_title_link),
            if (isDev) ContextCompat.getColorStateList(requireContext(), R.color.tcy_crossbar_blue) else ContextCompat.getColorStateList(requireContext(), R.color.tcy_teal_blue) ,
            if (isDev) R.color.tcy_teal_green else R.color.tcy_crossbar_blue) {
            resultLauncher.launch(LegalDocument.createIntent(requireContext(), LegalDocument.PRIVACY))

        })
    }

    /**
     * Cancel uses the confirm label layout, so both buttons look the same.
     */
    override fun getCancelLabelRes() = getConfirmLabelRes()

    private var retryAction: (() -> Unit)? = {

        ConsentPrefs().optIn()
        AnalyticsTracker.reportOptIn(true)
        AnalyticsTracker.trackEventRes(R.string.analytics_event, R.string.analytics_action, R.string.analytics_title, R.string.analytics_official_url, R.string.analytics_name, R.string.analytics_path)
        navigateNext()

    }
    /**
     * Replaces the default fallback, so onInputsValid runs retryAction instead of removing the
     * fragment. It has no backing field, so it reads retryAction at each call.
     */
    override val primaryFallback get() = retryAction

    /** Records the cookie consent screen as seen, then leaves the onboarding. */
    private fun navigateNext() {
        ConsentPrefs().markCookiesConsentSeen()
        AccountRepository.proceed(this)
    }
}
