/*
 * Secure-authentication settings screen that checks enrolment before it lists any settings.
 * reload() subscribes an enrolment check to SecureAuthLoader instead of loading the list. When the
 * response asks for the tutorial, the loader opens the onboarding enrolment activity and finishes
 * this one. Otherwise it calls loadSettings(), which runs the base reload that fetches
 * secureAuthSettings.
 */
package app.ui

import android.content.Intent
import com.cic_prod.epasal.R

@ScreenConfig(resId = 2131887052)
class SecureAuthFragment : SettingsBaseFragment() {

    override fun getTitle(): String {
        return getStringSafe(R.string.settings_secure_auth_title)
    }

    override fun createSettingsRequest(): ReactiveRequest {
        return SettingsStreams().secureAuthSettings(requireContext())
    }

    /**
     * This replaces the base reload, so every reload, including the one the base runs in onResume,
     * does the enrolment check first. The EnrolmentFetcher is given reload() as its callback.
     */
    override fun reload() {
        val request = MobileConfirmationManager().checkEnrolment()
        StreamCache.subscribe(request, SecureAuthLoader(this, EnrolmentFetcher(this, { reload() }), ErrorHandler(this)))
    }

    // loads the settings list through the base implementation
    private fun loadSettings() {
        super.reload()
    }

    class SecureAuthLoader(private val owner: SecureAuthFragment,
                           eligibilityHandler: EnrolmentFetcher,
                           errorHandler: ErrorHandler)
        : EventDispatcher3(eligibilityHandler, errorHandler) {

        override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
            val response = event.response as TutorialEligibility

            if (response.redirectToTutorial) {
                // If the fragment is detached, activity is null and nothing happens at all, not
                // even loadSettings().
                owner.activity?.let {
                    owner.startActivity(Intent(it, OnboardingEnrolmentActivity::class.java))
                    it.finish()
                }
            } else {
                owner.loadSettings()
            }
        }
    }
}
