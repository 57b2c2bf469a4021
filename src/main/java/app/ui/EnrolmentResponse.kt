package app.ui

/**
 * Enrolment state of the user read after login: eligibility and tutorial redirection.
 */
typealias EnrolmentResponse = TutorialEligibility
