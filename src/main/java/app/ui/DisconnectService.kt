package app.ui

import com.cic_prod.epasal.R

/**
 * Tells the server that the given device logs out.
 */
class DisconnectService(device: String) : ContentNode(Res.getString(R.string.ws_disconnect)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("deviceId", device)
    }

    override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(ResponseBase::class.java)
}
