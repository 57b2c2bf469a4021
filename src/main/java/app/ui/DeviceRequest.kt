/*
 * Builds a device request whose constructor adds version, application, device, platform, method,
 * action and name parameters. It then adds up to two caller-supplied key/value pairs. Responses
 * are parsed by DeliverEnrolmentCodeParser.
 */
package app.ui

class DeviceRequest(deviceName: String?, deviceId: String, method: Delivering.DeliveringMethod?, action: RequestAction?, extraKey: String?, extraValue: String?, optionalKey: String?, optionalValue: String?) :
        RequestBase(ResourceStrings.getString2(2131889604)) {

    enum class RequestAction {
        CANCEL
    }

    init {
        // Sends version 5 when the current user qualifies for it, otherwise 3.
        addParameter("_wsversion", if (MobileConfirmationManager.isWsVersion5(AuthHelper.getCurrentUniqueId())) "5" else "3")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("deviceId", deviceId)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("method", method)
        addParameter("action", action)
        addParameter("deviceName", deviceName)

        // Null or empty keys are skipped. When both keys are present, the optional pair is added
        // before the extra pair.
        if (optionalKey != null && optionalKey.isNotEmpty()) {
            addParameter(optionalKey, optionalValue)
        }

        if (extraKey != null && extraKey.isNotEmpty()) {
            addParameter(extraKey, extraValue)
        }
    }

    /**
     * Returns the handler from createResponseHandler, cast to the parser type.
     */
    override fun getResponse(): ResponseParser<*> = createResponseHandler() as ResponseParser<*>

    override fun createResponseHandler(): BaseXmlParser<out ResponseWrapper<*>> {
        return DeliverEnrolmentCodeParser()
    }
}
