/*
 * Handles a successful OTP delivery response for SecurityFormFragment3. It reads the new
 * delivering result and hides the fragment's loader. It then either hands the result back to a
 * calling activity, or starts enrolment with the fragment's device arguments. If neither path
 * applies, it swaps in a generic error screen.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import com.cic_prod.epasal.R

class SecurityFormResponseHandler(
    private val fragment: SecurityFormFragment3,
    contactRepository: ContactRepository,
    errorHandler: ErrorHandler
) : EventDispatcher3(contactRepository, errorHandler) {

    override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
        // The !! throws if the response is null, and the cast below throws if the response is not
        // an OtpDeliveringEnvelope.
        val otpDeliveringResponse = event.response!!

        val otpDeliveringResult = (otpDeliveringResponse as OtpDeliveringEnvelope).getOtpDeliveringResult()

        // The loader is dismissed before any branch runs, so it never stays over the form or the
        // error screen.
        fragment.hideLoading()

        if (Bundles.isStartedForResult(fragment.activity)) {
            fragment.activity?.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    // The result goes back under the same extra key the fragment reads its own
                    // input from.
                    putExtra("EXTRA_OTP_DELIVERING_RESULT", otpDeliveringResult)
                }
            )
            fragment.activity?.overridePendingTransition(R.anim.re_exit_to_right, R.anim.re_exit_to_right)
            fragment.activity?.finish()
        } else if (Bundles.safeLet(
                fragment.deviceName,
                fragment.deviceByDefault,
                fragment.userToReplace,
                { deviceName, isDeviceByDefault, userToReplace ->
                    fragment.startActivity(
                        EnrolmentActivity.Companion.newIntent(
                            deviceName,
                            isDeviceByDefault,
                            userToReplace,
                            otpDeliveringResult
                        )
                    )
                    // Finishing here means enrolment replaces this form rather than sitting on top
                    // of it.
                    fragment.activity?.finish()
                }
            ) ==
            null
        ) {
            // Enrolment data is missing: show the generic error screen instead
            FragmentUtils.getAppCompatActivity(fragment)?.let {
                // The error fragment replaces the current one in the host activity; when no
                // AppCompatActivity is found, nothing is shown.
                Bundles.replaceFragment(
                    it,
                    ScreenFragment.newInstance(
                        ErrorResult(
                            returnMessage = fragment.getString(R.string.re_error_generic_text)
                        )
                    )
                )
            }
        }
    }
}
