package app.ui

/** Parameters of a push enrolment: the user enrolling this device and the PIN code entered. */
data class EnrolmentRequest(val uniqueId: String, val pinCode: String)
