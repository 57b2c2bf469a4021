package app.ui

import com.google.gson.reflect.TypeToken

/**
 * Whether the current user already answered the push notification opt-in.
 */
object NomoPushState {

    private const val ACKNOWLEDGED = "NOMO_PUSH_ACKNOWLEDGED"

    @JvmStatic
    fun isAcknowledged(): Boolean {
        val uniqueId = AuthHelper.getCurrentUniqueId() ?: return false
        return PreferenceStore.getObjectHashed(ACKNOWLEDGED, TypeToken.get(Boolean::class.javaObjectType), false, uniqueId) == true
    }
}
