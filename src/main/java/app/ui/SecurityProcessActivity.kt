/*
 * Hosts PinCodeFormFragment for a PIN flow. The companion starts it for a result with request code
 * 101, and it puts the caller's extras under EXTRA_BUNDLE and the flow type under
 * EXTRA_SECURITY_PROCESS. Callers match the result with isSecurityRequest and read the returned
 * bundle with getResultBundle.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

class SecurityProcessActivity : FragmentHostActivity2(
    fragmentClass = PinCodeFormFragment::class.java) {

    /**
     * A missing extra gives NONE.
     */
    override val screenType: PinFlowType get() = intent?.getSerializableExtra("EXTRA_SECURITY_PROCESS")
            as PinFlowType? ?: PinFlowType.NONE

    companion object SecurityProcessIntents {

        fun startPinCodeChange(fragment: Fragment?, extras: Bundle) {
            launchSecurityProcess(fragment, extras, PinFlowType.PIN_CODE_MODIFICATION)
        }

        fun startEnrolment(fragment: Fragment?, extras: Bundle) {
            launchSecurityProcess(fragment, extras, PinFlowType.ENROLMENT)
        }

        private fun launchSecurityProcess(fragment: Fragment?, extras: Bundle, securityProcess: PinFlowType) {
            // Nothing is started when the fragment is null or has no activity.
            fragment?.activity?.let { context ->
                val bundle = Bundle().withBundleExtra("EXTRA_BUNDLE", extras).withExtra("EXTRA_SECURITY_PROCESS", securityProcess)
                val intent = createIntent(context, SecurityProcessActivity::class.java, bundle)
                // Started from the fragment so that its onActivityResult receives code 101.
                fragment.startActivityForResult(intent, 101)
            }
        }

        fun getResultBundle(data: Intent?): Bundle? = data?.getBundleExtra("EXTRA_BUNDLE")

        /**
         * Must match the request code used in launchSecurityProcess.
         */
        fun isSecurityRequest(requestCode: Int): Boolean = requestCode == 101
    }
}
