/*
 * Hosts EnrolmentFragment2 for the enrolment PIN flow with the onboarding layout and an empty
 * title. On creation during reinforced login, it stores a migration flag for the session config's
 * uniqueId. Back navigation is refused while mobile confirmation is forced. createIntent passes a
 * boolean extra telling whether to init the date before mandatory enrolment.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cic_prod.epasal.R

class OnboardingEnrolmentActivity : FragmentHostActivity2(PinFlowType.ENROLMENT, EnrolmentFragment2::class.java, { "" }, R.layout.re_activity_layout_onboarding) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FeatureChecks.isInReinforcedLoginProcess()) {
            MobileConfirmationManager.storeMigrationFlag(AppSession.config?.uniqueId, true)
        }
    }

    override fun canGoBack() = !MobileConfirmationManager().isMobileConfirmationForced()

    companion object {
        fun createIntent(context: Context, shouldInitDateBeforeMandatory: Boolean): Intent {
            return Intent(context, OnboardingEnrolmentActivity::class.java)
                    .putExtra("EXTRA_SHOULD_INIT_DATE_BEFORE_MANDATORY_ENROLMENT", shouldInitDateBeforeMandatory)
        }
    }
}
