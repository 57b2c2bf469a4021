package app.ui

import com.cic_prod.epasal.R

/**
 * Starts a PIN code change of the user [uniqueId] from this enrolled device; the answer
 * ([PinUpdateEnvelope]) holds the key the new code is sealed with and the id to validate the change.
 */
class PinUpdateInitRequest(deviceId: String, userId: String?, uniqueId: String?) :
        RequestBase(Res.getString(R.string.ws_pin_update_init)) {

    init {
        addParameter("_wsversion", if (MobileConfirmationManager.isWsVersion5(uniqueId)) "5" else "3")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("deviceId", deviceId)
        addParameter("userId", userId)
        addParameter("uniqueId", uniqueId)
    }

    override fun createResponseHandler(): BaseXmlParser<*> = PinUpdateInitParser()
}
