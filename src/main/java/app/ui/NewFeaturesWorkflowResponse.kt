package app.ui

import java.io.Serializable

/**
 * The "new features" workflow answer: the version of the feature presentation and its slides.
 */
class NewFeaturesWorkflowResponse : BaseResponse(), Serializable {
    val version: Float? = null
    val screens: ArrayList<ScreenHeader>? = null
}
