package app.ui

import com.cic_prod.epasal.R

/**
 * The "new features" presentation: its version on the server and whether the user saw it.
 */
class NewFeaturesRepository {

    fun hasSeenNewFeatures(): Boolean = ConsentPrefs().hasSeenNewFeatures()

    /** Reads the presentation version from the server. */
    fun observeVersion() = Request().execute()

    /** Reads the version and marks the presentation unseen when it is newer than the last seen. */
    fun newFeaturesStream() = ConsentPrefs().observeNewFeatureVersion()

    private class Request : ContentNode(Res.getString(R.string.ws_new_features)) {

        init {
            addParameter("_wsversion", "1")
            addParameter("applicationCode", Analytics.applicationCode)
        }

        override fun getResponse(): ResponseParser<out BaseResponse?> = TypedResponseParser(NewFeaturesWorkflowResponse::class.java)
    }
}
