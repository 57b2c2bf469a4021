/*
 * Serializable tutorial redirection and eligibility flags with an optional enrolment status.
 */
package app.ui

import java.io.Serializable

class TutorialEligibility(
    val redirectToTutorial: Boolean,
    val isEligible: Boolean,
    val existsEnrolment: EnrolmentStatus?
): Serializable
