package app.ui

import com.cic_prod.epasal.R

/**
 * Asks for an identification ticket of the logged-in user; the answer is read by [TicketParser].
 */
class IdentificationTicketService : RequestBase(Res.getString(R.string.ws_identification_ticket)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("deviceId", DeviceIdentifier().deviceId())
    }

    override fun createResponseHandler(): BaseXmlParser<*> = TicketParser()
}
