package app.ui

/**
 * Push registration and notification streams run after login.
 */
class NotificationRepository {

    /** Fetches the push token of this device and saves it for the push services. */
    fun registerStream() = FirebaseTokenSource.fetchPushToken().map { result ->
        if (result is SuccessEvent) {
            (result.response as? String)?.let { PushProcessor.savePushToken(it, null) }
        }
        result
    }

    /** Loads the push notification preferences of the user. */
    fun nomoStatusStream() = NomoCodeSource().load().observable

    /** Reloads the notifications shown in the app. */
    fun syncStream(): ReactiveRequest = NotificationStreams().gameStream()

    companion object {
        /** True when no push token was saved yet. */
        @JvmStatic
        fun isRegistrationRequired(): Boolean = PushProcessor.getPushToken("").isNullOrEmpty()
    }
}
