/*
 * A Serializable bundle of startup responses; every field defaults to null, and the last two can
 * be set after construction.
 */
package app.ui

import java.io.Serializable

data class StartupState(
    val loginWorkflows: ArrayList<WorkflowType>? = null,
    val checkAppVersionResponse: UpdateInfo2? = null,
    val checkEnrolmentResponse: TutorialEligibility? = null,
    var userWelcomeWorkflowResponse: CookieResponse? = null,
    var newFeaturesWorkflowResponse:NewFeaturesWorkflowResponse? = null,
) : Serializable
