package app.ui

import com.cic_prod.epasal.R

/**
 * Loads the server resources needed after login.
 */
class ResourcesRepository {

    /** Loads the given resources, or the default set when none are given. */
    fun resourcesStream(resources: LoginResources?): ReactiveRequest =
            ReactiveRequest(RequestId("RESOURCES_STREAM_ID"), Request(resources?.keys.orEmpty()).execute())

    private class Request(keys: List<String>) : ContentNode(Res.getString(R.string.ws_resources)) {

        init {
            addParameter("_wsversion", "1")
            addParameter("applicationCode", Analytics.applicationCode)
            if (keys.isNotEmpty()) {
                addParameter("keys", keys.joinToString(","))
            }
        }

        override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(ResponseBase::class.java)
    }
}
