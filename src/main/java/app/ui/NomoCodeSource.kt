package app.ui

import com.cic_prod.epasal.R
import com.google.gson.reflect.TypeToken

/**
 * The user's push notification preferences: loading them, switching one function on or off, the
 * push enrolment of a function, and the registration of this device's push token, whose answer
 * lists the function codes the device gets pushes for (kept as [nomoCodes]).
 */
class NomoCodeSource {

    /** The function codes of the last registration of this device; null before any. */
    val nomoCodes: Array<String>?
        get() = PreferenceStore.getObject(NOMO_CODES_KEY, object : TypeToken<ArrayList<String>>() {}, null)
            ?.toTypedArray()

    /** The user's preferences by group; a success carries a [NotificationPreferencesResponse]. */
    fun load(): ReactiveRequest = ReactiveRequest(RequestId(PREFERENCES_STREAM_ID),
        PreferencesRequest(null, NotificationPreferencesResponse::class.java).execute())

    /**
     * Switches the function of [item] on or off; a success carries the updated
     * [NotificationPreferencesResponse]. Never served from the stream cache.
     */
    fun setPreference(item: PreferenceItem, enabled: Boolean): ReactiveRequest =
        ReactiveRequest(observable = UpdateRequest(item.functionCode, enabled).execute())

    /**
     * The preferences of [functionCode] with this device's and the user's enrolment status; a
     * success carries an [EnrolmentStatusResponse].
     */
    fun buildPreferencesRequest(functionCode: String?): ReactiveRequest =
        ReactiveRequest(observable = PreferencesRequest(functionCode, EnrolmentStatusResponse::class.java).execute())

    /**
     * Enrols the function of [pushInformation] for pushes ([enroll]) or withdraws it; null when this
     * device has no push token to receive them.
     */
    fun buildRequest(pushInformation: EnrollmentConfig, enroll: Boolean): ReactiveRequest? {
        if (NotificationRepository.isRegistrationRequired()) return null
        return ReactiveRequest(observable = UpdateRequest(pushInformation.functionCode, enroll).execute())
    }

    /**
     * Registers this device's push token [encryptionKey], telling whether notifications are allowed
     * on it; the function codes of the answer are kept as [nomoCodes].
     */
    fun requestNomoCode(encryptionKey: String, notificationsEnabled: Boolean): Observable<ResultEvent> =
        RegistrationRequest(encryptionKey, notificationsEnabled).execute().doOnNext { result ->
            if (result is SuccessEvent) {
                PreferenceStore.putObject(NOMO_CODES_KEY, (result.response as NomoCodesResponse).functionCodes)
            }
        }

    /** Answer of the registration: the function codes this device gets pushes for. */
    class NomoCodesResponse : BaseResponse() {
        var functionCodes: ArrayList<String>? = null
    }

    /** Preferences of the user (of one function when [functionCode] is given), read as [type]. */
    private class PreferencesRequest(functionCode: String?, private val type: Class<out ResponseBase>) :
        ContentNode(Res.getString(R.string.ws_notification_preferences)) {

        init {
            addParameter("_wsversion", "1")
            addParameter("deviceId", AuthHelper.getDeviceId())
            addParameter("functionCode", functionCode)
        }

        override fun requiresAuth(): Boolean = true

        override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(type)
    }

    /** Switches [functionCode] on or off for the user on this device. */
    private class UpdateRequest(functionCode: String?, enabled: Boolean) :
        ContentNode(Res.getString(R.string.ws_notification_preference_update)) {

        init {
            addParameter("_wsversion", "1")
            addParameter("deviceId", AuthHelper.getDeviceId())
            addParameter("pushToken", PushProcessor.getPushToken(""))
            addParameter("functionCode", functionCode)
            addParameter("isEnabled", enabled)
        }

        override fun requiresAuth(): Boolean = true

        override fun getResponse(): ResponseParser<out ResponseBase?> =
            TypedResponseParser(NotificationPreferencesResponse::class.java)
    }

    /** Registers [token] as this device's push token. */
    private class RegistrationRequest(token: String, notificationsEnabled: Boolean) :
        ContentNode(Res.getString(R.string.ws_notification_codes)) {

        init {
            addParameter("_wsversion", "1")
            addParameter("applicationCode", Analytics.applicationCode)
            addParameter("deviceId", AuthHelper.getDeviceId())
            addParameter("platform", FirebaseTokenSource.platform)
            addParameter("pushToken", token)
            addParameter("notificationsEnabled", notificationsEnabled)
        }

        override fun isCacheable(): Boolean = false

        override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(NomoCodesResponse::class.java)
    }

    companion object {
        private const val NOMO_CODES_KEY = "NOMO_CODES"
        private const val PREFERENCES_STREAM_ID = "NOTIFICATION_PREFERENCES_STREAM_ID"
    }
}
