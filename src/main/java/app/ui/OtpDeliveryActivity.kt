package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Hosts DeviceEnrolmentFragment within the enrolment PIN flow.
 */
@ScreenMarker class OtpDeliveryActivity : FragmentHostActivity2(PinFlowType.ENROLMENT, DeviceEnrolmentFragment::class.java) {

    companion object {

        /**
         * Extras are passed on as given. Use createIntentWithoutRandomPush to add the
         * no-random-push flag.
         */
        fun createIntent(context: Context, extras: Bundle?): Intent = ActivityLauncher.createIntent(context, OtpDeliveryActivity::class.java, extras = extras)

        /**
         * Creates an Intent for this Activity, marking the given extras so that no random push is used.
         * @param context the context used to build the Intent.
         * @param extras the extras that are going to be put in the Intent.
         * @return an Intent that can be used to launch this Activity.
         */
        fun createIntentWithoutRandomPush(context: Context, extras: Bundle?): Intent {
            // When extras is null, no Bundle is created, so the Intent carries no flag and random
            // push is not disabled.
            val updatedExtras = extras?.withBoolean("extra_no_random_push", true)
            return ActivityLauncher.createIntent(context, OtpDeliveryActivity::class.java, extras = updatedExtras)
        }

        /**
         * Creates the `Bundle` of extras to be used in the Intent of this Activity.
         *
         * @param deviceName string of device name.
         * @param isDeviceByDefault true if new device should be set as default.
         * @param otpInput string of the OTP input.
         * @param userToReplace the enrolment for user to replace.
         * @param result the OTP delivering result.
         * @return a bundle containing the extras.
         */
        fun createArgs(deviceName: String?,
                       isDeviceByDefault: Boolean?,
                       otpInput: String?,
                       userToReplace: String?,
                       result: OtpDeliveringResult?): Bundle = Bundle()
            .withString("device_name_extra", deviceName)
            .withBoolean("extra_is_device_by_default", isDeviceByDefault ?: false)
            .withString("extra_enrolment_for_user_to_replace", userToReplace)
            .withString("extra_otp_input", otpInput)
            .withSerializable("extra_otp_delivering_result", result)

    }
}
