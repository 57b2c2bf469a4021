package app.ui

/**
 * Asks the device service whether this device is enrolled for the user holding
 * [installationRandom]; the answer is an [ApiResponse].
 */
class EnrolmentCheckRequest(deviceId: String, installationRandom: String) :
        RequestBase(ResourceStrings.getString2(2131889604)) {

    init {
        addParameter("_wsversion", if (MobileConfirmationManager.isWsVersion5(AuthHelper.getCurrentUniqueId())) "5" else "3")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("deviceId", deviceId)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("random", installationRandom)
    }

    override fun createResponseHandler(): BaseXmlParser<out ResponseWrapper<*>> = EnrolmentXmlHandler()
}
