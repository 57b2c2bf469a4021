/*
 * Holds a user's enrolment state as a mutable, serializable data class whose defaults mean not
 * enrolled, no other enrolments and srpFallbackEnabled true.
 */
package app.ui

import java.io.Serializable

data class EnrolmentStatus(
    var isEnrolled: Boolean = false,
    var isIncompleteEnrolment: Boolean = false,
    var validationTransactionId: String = "",
    var otpAvailabilityResult: OtpAvailability? = null,
    var otherEnrolmentsForUser: ArrayList<Enrolment> = arrayListOf(),
    var pendingDeviceName: String? = null,
    var pushToken: String? = null,
    var srpEnabled: Boolean? = false,
    var srpFallbackEnabled: Boolean? = true
) : Serializable
