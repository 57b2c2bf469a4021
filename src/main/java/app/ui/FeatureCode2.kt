package app.ui

import android.os.Bundle

/**
 * Server functions run as workflows after login, called through the functions web service.
 */
enum class FeatureCode2 {
    AIRSHIP_SEND_USER_ID,
    PFM_INIT,
    PFM_API_CONFIGURATION,
    CREDIT_SEP,
    CREDIT_LATE_PAYMENT,
    CREDIT_VALIDITY;

    /** Request running this function; the extras are sent as parameters. */
    class Request(code: FeatureCode2, extras: Bundle?) : ContentNode(Res.getString2(2131889186)) {

        init {
            addParameter("_wsversion", "1")
            addParameter("applicationCode", Analytics.applicationCode)
            addParameter("functionCode", code.name)
            extras?.keySet()?.forEach { key -> addParameter(key, extras.get(key)) }
        }

        override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(ResponseBase::class.java)
    }
}
