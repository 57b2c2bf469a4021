package app.ui

import java.io.Serializable

/**
 * Outcome of an enrolment: the OTP check and the secret key given to the device.
 */
class EnrolmentResult : Serializable {
    var otpCheckResult: OtpCheckResult? = null
    var secretKey: String? = null
    var secretKeyHash: String? = null
}
