package app.ui

import com.cic_prod.epasal.R

/** Asks whether the web callback service is open; the answer carries its status. */
class WebCallbackStatusRequest : ContentNode(Res.getString(R.string.ws_web_callback_status)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
    }

    override fun getResponse(): ResponseParser<*> = TypedResponseParser(ResponseBody::class.java)
}
