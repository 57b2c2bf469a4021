package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Screen of the device enrolment steps that follow a code delivery: the form taking the delivered
 * code ([SecurityFormFragment4]) or, for a result, the choice of another delivery method
 * ([SecurityFormFragment3]), which answers with the new delivering result.
 */
class EnrolmentActivity : SingleFragmentActivity(title = { it.getString(R.string.re_title_security_form) }) {

    companion object {
        private const val ENROLMENT_REQUEST = 102
        private const val EXTRA_OTP_DELIVERING_RESULT = "EXTRA_OTP_DELIVERING_RESULT"

        /** The code form of [deviceName]'s enrolment, for the code delivered as [otpDeliveringResult] tells. */
        fun newIntent(
            deviceName: String,
            isDeviceByDefault: Boolean,
            userToReplace: String,
            otpDeliveringResult: OtpDeliveringResult?
        ): Intent = SingleFragmentActivity5.createFragmentIntent(
            Res.getContext(),
            EnrolmentActivity::class.java,
            SecurityFormFragment4::class.java,
            fragmentArgs = Bundle()
                .withString("EXTRA_DEVICE_NAME", deviceName)
                .withBoolean("EXTRA_IS_DEVICE_BY_DEFAULT", isDeviceByDefault)
                .withString("EXTRA_ENROLMENT_FOR_USER_TO_REPLACE", userToReplace)
                .withSerializable(EXTRA_OTP_DELIVERING_RESULT, otpDeliveringResult)
        )

        /** Lets the user of [fragment] pick another delivery of [deviceName]'s code; see [extractResult]. */
        fun startForResult(fragment: Fragment, deviceName: String, otpDeliveringResult: OtpDeliveringResult?) {
            val intent = SingleFragmentActivity5.createFragmentIntent(
                fragment.requireContext(),
                EnrolmentActivity::class.java,
                SecurityFormFragment3::class.java,
                fragmentArgs = Bundle()
                    .withString("EXTRA_DEVICE_NAME", deviceName)
                    .withSerializable(EXTRA_OTP_DELIVERING_RESULT, otpDeliveringResult)
            )
            fragment.startActivityForResult(intent, ENROLMENT_REQUEST)
        }

        fun isEnrolmentRequest(requestCode: Int): Boolean = requestCode == ENROLMENT_REQUEST

        /** The delivering result a delivery choice answered with, if any. */
        fun extractResult(data: Intent?): OtpDeliveringResult? =
            data?.getSerializableExtra(EXTRA_OTP_DELIVERING_RESULT) as? OtpDeliveringResult
    }
}
