/*
 * Builds a validation request. The constructor adds fixed and caller-supplied parameters, and adds
 * the channel, auth mode and optional pair only when they are present. The base URL and the
 * response parser are chosen per instance. In-app transactions are parsed with
 * TransactionValidationParser, all others with StandardRequest.
 */
package app.ui

/**
 * Validation request whose response parser depends on `isInAppTransaction`
 */
class ValidationRequest(val isInAppTransaction: Boolean, url: String?, uniqueId: String, deviceId: String, userId: String, random: String, transactionToken: String, validationTransactionId: String, safetynet: String?, transactionData: String, action: ValidationAction, validationCounter: Int, validationChannel: ValidationChannel?, optionalKey: String?, optionalValue: String?, authMode: AuthMethod2?, private val baseUrl: String?) :
        UrlRequestBase(url ?: ResourceStrings.getString2(2131889615)) {

    enum class ValidationAction {
        VALIDATE, CANCEL
    }

    enum class ValidationChannel {
        NOTIFICATION, WEBSERVICE
    }

    init {
        // The version is picked for the uniqueId passed in, while DeviceRequest checks the current
        // user.
        addParameter("_wsversion", if (MobileConfirmationManager.isWsVersion5(uniqueId)) "5" else "3")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("deviceId", deviceId)
        addParameter("userId", userId)
        addParameter("worldId", ResourceStrings.getString2(2131889903))
        addParameter("transactionToken", transactionToken)
        addParameter("validationTransactionId", validationTransactionId)
        addParameter("safetynet", safetynet)
        addParameter("transactionData", transactionData)
        addParameter("action", action)
        addParameter("random", random)
        addParameter("validationCounter", validationCounter)
        if (validationChannel != null) {
            addParameter("validationChannel", validationChannel)
        }

        // optionalValue may be null; only the key must be non-empty.
        if (optionalKey != null && optionalKey.isNotEmpty()) {
            addParameter(optionalKey, optionalValue)
        }
        if (authMode != null) {
            addParameter("authMode", authMode)
        }
    }

    /**
     * A null baseUrl keeps the parent's base URL.
     */
    override fun getBaseUrl() = baseUrl ?: super.getBaseUrl()

    override fun getResponse(): ResponseParser<*> = createResponseHandler() as ResponseParser<*>

    override fun createResponseHandler(): BaseXmlParser<out ResponseWrapper<*>> {
        return if (isInAppTransaction) TransactionValidationParser() else StandardRequest()
    }
}
