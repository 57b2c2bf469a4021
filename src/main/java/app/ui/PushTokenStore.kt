package app.ui

/**
 * Read access to the push token saved at push registration.
 */
class PushTokenStore {

    /** The saved push token, or null when the device never registered. */
    fun token(): String? = PushProcessor.getPushToken("")?.takeIf { it.isNotEmpty() }
}
