package app.ui

import com.cic_prod.epasal.R

/**
 * Identifies the current user with this device's [token]: the signature of [tokenData] (the
 * serialized identity transaction) made with the device key salted with the PIN code and
 * [random]; the answer (the session and its auth client state cookie) is read by [StandardRequest].
 */
class TokenRequest(token: String, tokenData: String, random: String) : RequestBase(Res.getString(R.string.ws_token_login)) {

    init {
        addParameter("_wsversion", if (MobileConfirmationManager.isWsVersion5(AuthHelper.getCurrentUniqueId())) "5" else "3")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("deviceId", AuthHelper.getDeviceId())
        addParameter("token", token)
        addParameter("tokenData", tokenData)
        addParameter("random", random)
    }

    override fun createResponseHandler(): BaseXmlParser<*> = StandardRequest()
}
