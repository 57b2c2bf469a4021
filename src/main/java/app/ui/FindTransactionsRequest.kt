package app.ui

import com.cic_prod.epasal.R

/**
 * Asks for the operations of the user [uniqueId] waiting for a confirmation on this device; the
 * answer is read by [FindTransactionsParser].
 */
class FindTransactionsRequest(uniqueId: String?) : RequestBase(Res.getString(R.string.ws_find_transactions)) {

    init {
        addParameter("_wsversion", if (MobileConfirmationManager.isWsVersion5(uniqueId)) "5" else "3")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("deviceId", AuthHelper.getDeviceId())
        addParameter("userId", uniqueId)
        addParameter("random", AuthHelper.getAleaKey(uniqueId))
    }

    override fun createResponseHandler(): BaseXmlParser<*> = FindTransactionsParser()
}
