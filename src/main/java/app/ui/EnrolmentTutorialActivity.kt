/*
 * Hosts EnrolmentFragment in a single-fragment activity whose title is read lazily from resources.
 * createIntent packs the tutorial texts, button labels, a themed icon, the EnrollmentConfig and
 * the already-enrolled flag into one argument bundle, using the keys that EnrolmentFragment reads.
 */
package app.ui

import android.content.Context
import android.content.Intent
import com.cic_prod.epasal.R

class EnrolmentTutorialActivity : SingleFragmentActivity(EnrolmentFragment::class.java,
    {ResourceStrings.getString(R.string.push_accept_enrolment_new_title)}) {

    companion object EnrolmentIntents {
        fun createIntent(context: Context, configuration: EnrollmentConfig, alreadyEnrolled : Boolean): Intent {
            val bundle = OptinFragment.buildArgs(configuration.tutorial.tutorialTitle, configuration.tutorial.tutorialText,
                ResourceStrings.getString(R.string.optin_bullet_title),
                ResourceStrings.getString(R.string.button_discard),
                ResourceStrings.getString(R.string.button_validate),
                imageRes = ThemeAttributeReader(context).getResourceId(61, R.drawable.re_ic_notifications_ask)).withExtra("PUSH_INFORMATION_EXTRA", configuration)
                .withBooleanExtra("PUSH_ALREADY_ENROLLED_EXTRA", alreadyEnrolled)
            // FORWARD_RESULT means that when the launching activity finishes right after starting
            // this one, as PushEnrolmentActivity does, the result goes to that activity's own
            // caller.
            return createIntent(context, EnrolmentTutorialActivity::class.java, bundle, bundle)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
        }
    }
}
