package app.ui

/**
 * Identification request: identifies the user with a password, an encrypted PIN code or an OAuth2
 * ticket. Its answer is a [ResultEnvelope] holding the identified user.
 */
class IdeRequest private constructor(serviceUrl: String, deviceId: String?) : RequestBase(serviceUrl) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("deviceId", deviceId)
    }

    /** Identification of a saved user by id only. */
    constructor(userId: String) : this(Res.getString(2131888350), DeviceIdentifier().deviceId()) {
        addParameter("userId", userId)
    }

    /** Identification with the ticket of an OAuth2 pre-authenticated user. */
    constructor(serviceUrl: String, deviceId: String?, ticket: String?, webfarmOrigin: String?) : this(serviceUrl, deviceId) {
        addParameter("ticket", ticket)
        addParameter("webfarmOrigin", webfarmOrigin)
    }

    /** Identification with a password. */
    constructor(
            serviceUrl: String,
            userId: String,
            password: String?,
            deviceId: String?,
            authCode: String?,
            deviceToken: String?,
            identificationOrigin: String? = null,
            loginScaMode: String? = null,
            extras: HashMap<String, Any>? = null,
            securityToken: String? = null
    ) : this(serviceUrl, deviceId) {
        addParameter("userId", userId)
        addParameter("password", password)
        authCode?.let { addParameter("authCode", it) }
        deviceToken?.let { addParameter("deviceToken", it) }
        addOptionalParameters(identificationOrigin, loginScaMode, extras, securityToken)
    }

    /** Identification with a PIN code (or biometrics) encrypted with a key derived from a nonce. */
    constructor(
            serviceUrl: String,
            userId: String,
            password: String?,
            deviceId: String?,
            encryptedPin: String,
            encodedKey: String,
            nonce: String,
            authMode: AuthMode,
            passwordChangedDate: String?,
            savedUserId: String,
            identificationOrigin: String?,
            loginScaMode: String?,
            extras: HashMap<String, Any>?,
            securityToken: String?
    ) : this(serviceUrl, deviceId) {
        addParameter("userId", userId)
        addParameter("pinCode", encryptedPin)
        addParameter("key", encodedKey)
        addParameter("nonce", nonce)
        addParameter("authMode", authMode)
        passwordChangedDate?.let { addParameter("passwordChangedDate", it) }
        addParameter("uniqueId", savedUserId)
        addOptionalParameters(identificationOrigin, loginScaMode, extras, securityToken)
    }

    private fun addOptionalParameters(identificationOrigin: String?, loginScaMode: String?, extras: HashMap<String, Any>?, securityToken: String?) {
        identificationOrigin?.let { addParameter("identificationOrigin", it) }
        loginScaMode?.let { addParameter("loginScaMode", it) }
        securityToken?.let { addParameter("securityToken", it) }
        extras?.forEach { (key, value) -> addParameter(key, value) }
    }

    /** True when the identification runs against the demonstration server. */
    fun isDemo(): Boolean = AppSession.isDemoMode()

    override fun createResponseHandler(): BaseXmlParser<out ResponseWrapper<*>> = LoginResponseParser()
}
