package app.ui

import com.google.gson.reflect.TypeToken

/**
 * Feature switches: remote flags by name, and the developer toggles stored on the device.
 */
class FeatureToggles {

    /** A developer toggle is off until stored as on. */
    fun isEnabled(action: FeatureAction): Boolean =
        PreferenceStore.getObject("FEATURE_TOGGLE_" + action.name, TypeToken.get(Boolean::class.javaObjectType), false) == true

    /** The interceptor installed for a developer flag, if any. */
    fun getInterceptor(flag: DeveloperFlag): RequestInterceptor? = interceptors[flag]

    companion object {
        @JvmField
        val interceptors = HashMap<DeveloperFlag, RequestInterceptor>()

        @JvmStatic
        fun isEnabled(name: String): Boolean = BottomNavigation.helper.isFeatureOn(name)
    }
}
