/*
 * Holds an enrolment status and an optional push value that defaults to null.
 */
package app.ui

class PushEnrolmentInfo(
    val existsEnrolment: EnrolmentStatus,
    val push: String? = null,
) {

}
