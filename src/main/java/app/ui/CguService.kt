package app.ui

import com.cic_prod.epasal.R

/**
 * Fetches the version of the terms of use (CGU) accepted by the user.
 */
class CguService(identificationTicket: String, userId: String) : ContentNode(Res.getString(R.string.ws_cgu)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("ticket", identificationTicket)
        addParameter("userId", userId)
    }

    override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(ResponseBase::class.java)
}
