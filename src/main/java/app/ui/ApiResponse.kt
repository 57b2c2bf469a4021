package app.ui

/**
 * Response of the enrolment status service.
 */
class ApiResponse : ResponseWrapper<EnrolmentStatus>() {

    var enrolmentStatus: EnrolmentStatus? = null

    /** The parsed status; a response without one reads as an empty (not enrolled) status. */
    val status: EnrolmentStatus
        get() = enrolmentStatus ?: EnrolmentStatus()
}
