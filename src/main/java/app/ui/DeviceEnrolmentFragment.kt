/*
 * Reads the enrolment parameters from the fragment arguments, starts a push enrolment subscription
 * as soon as the fragment is created, and sends the outcome to an EnrolmentResultHandler. The
 * response callback and the message resolver given to ResponseErrorHandler both use the
 * ErrorResult return code: the callback picks the next screen and the resolver picks the message
 * text. Each argument is read once through a lazy delegate, so its value is fixed after the first
 * read. The arguments must therefore be set before onCreate, because enrolment starts there.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import com.cic_prod.epasal.R

class DeviceEnrolmentFragment : DetailFragment() {


    override val layoutId: Int = R.layout.re_fragment_loading_fullscreen

    /**
     * Null only when there are no arguments, because Bundle.getBoolean returns false for a missing
     * key.
     */
    private val deviceByDefault: Boolean?
        get() = deviceByDefaultValue.value
    private val deviceByDefaultValue = lazy { arguments?.getBoolean("extra_is_device_by_default") }

    private val pinCode: String?
        get() = pcv.value
    private val pcv = lazy { arguments?.getString("EXTRA_PIN_CODE") }

    private val replacingUser: String?
        get() = ekv.value
    private val ekv = lazy { arguments?.getString("extra_enrolment_for_user_to_replace") }

    internal val deviceName: String?
        get() = dnv.value
    private val dnv = lazy { arguments?.getString("device_name_extra") }

    private val otp: String?
        get() = manager.value
    private val manager = lazy { arguments?.getString("extra_otp_input") }

    private val otpDeliveryResult: OtpDeliveringResult?
        get() = deliveringResult.value
    private val deliveringResult = lazy { arguments?.getSerializable("extra_otp_delivering_result") as OtpDeliveringResult? }

    private val noRandomPush: Boolean
        get() = noRandomPushValue.value
    /**
     * The comparison with true turns a missing arguments bundle into false, so this value is never
     * null.
     */
    private val noRandomPushValue = lazy { arguments?.getBoolean("extra_no_random_push") == true }

    /**
     * Built when startEnrolment first reads it, and the same handler instance is reused after
     * that.
     */
    private val resultHandler = lazy {
        EnrolmentResultHandler(
            this,
            ResponseErrorHandler(this, getResponseCallback(), getErrorMessageResolver()),
            ErrorHandler(
                this,
                Res.getString(R.string.error_title_text),
                Res.getString(R.string.error_user_not_eligible_subtitle)
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Enrolment starts from onCreate, so it runs each time a new fragment instance is created.
        startEnrolment()
    }

    private fun startEnrolment() {
        // Every lazy argument is first resolved here, and the subscription result is delivered to
        // the shared resultHandler through StreamCache.
        StreamCache.subscribe(
            MobileConfirmationManager().subscribeToPush(
                context,
                deviceName,
                otp,
                pinCode,
                replacingUser,
                otpDeliveryResult,
                deviceByDefault,
                noRandomPush
            ),
            resultHandler.value
        )
    }

    /**
     * Return code 20003 opens an explanation onboarding screen, whose continue target is
     * OtpDeliveryActivity built from the same arguments without random push. Return code 20001, or
     * any code when mobile confirmation is forced, opens OnboardingEnrolmentActivity. Any other
     * code starts no screen. In every case the hosting activity is finished afterwards.
     */
    private fun getResponseCallback() = { res: ErrorResult ->
        if (res.returnCode == 20003) {
            startActivity(
                OnboardingActivity2.createIntent(
                    requireContext(),
                    Res.getString(R.string.preference_devices_otp_explanation_title),
                    Res.getString(R.string.preference_devices_otp_explanation_subtitle),
                    ThemeAttributeReader(requireContext()).getResourceId(
                        60,
                        R.drawable.re_ic_no_notifications
                    ),
                    Res.getString(R.string.preference_devices_otp_explanation_continue),
                    Res.getString(R.string.access_otp_carrier_terms_agreement),
                    OtpDeliveryActivity.createIntentWithoutRandomPush(requireContext(), arguments)
                )
            )
        } else if (MobileConfirmationManager().isMobileConfirmationForced() || res.returnCode == 20001) {
            startActivity(Intent(context, OnboardingEnrolmentActivity::class.java))
        }

        activity?.finish()
    }

    /**
     * Follows the same branches as the response callback. Code 20003 gives the explanation title
     * and 20001 gives the onboarding subtitle. Any other code gives the onboarding subtitle only
     * when confirmation is forced. For example, code 500 with confirmation not forced gives
     * error_otp_gsm_signal_change_text.
     */
    private fun getErrorMessageResolver(): (ErrorResult) -> String {
        return { res ->
            Res.getString(
                when (res.returnCode) {
                    20003 -> R.string.preference_devices_otp_explanation_title
                    20001 -> R.string.preference_devices_otp_onboarding_subtitle
                    else -> {
                        if (MobileConfirmationManager().isMobileConfirmationForced()) {
                            R.string.preference_devices_otp_onboarding_subtitle
                        } else {
                            R.string.error_otp_gsm_signal_change_text
                        }
                    }
                }
            )
        }
    }
}
