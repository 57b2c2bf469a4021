/*
 * Carries the values one device enrolment needs, including the OTP delivery result and
 * default-device flag.
 */
package app.ui

data class DeviceEnrolmentRequest(
    val uniqueId: String,
    val deviceName: String,
    val otpCode: String,
    val pinCode: String,
    val enrolmentForUserToReplace: String,
    val otpDeliveringResult: OtpDeliveringResult,
    val isDeviceByDefault: Boolean
)
