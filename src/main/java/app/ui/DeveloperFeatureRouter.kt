package app.ui

import android.os.Bundle

/**
 * Runs developer-mode actions, only while developer mode is available and the action's toggle
 * is on. Clearing data forgets the saved users and preferences and resets the session settings.
 */
class DeveloperFeatureRouter : FeatureRouter() {

    override fun processFeature(custom: FeatureAction, bundle: Bundle?) {
        super.processFeature(custom, bundle)
        val toggles = FeatureToggles()
        if (!toggles.isEnabled(FeatureAction.DEVELOPER_MODE_IS_AVAILABLE) || !toggles.isEnabled(custom)) {
            return
        }
        when (custom) {
            FeatureAction.DEVELOPER_MODE_CLEAR_DATA -> {
                MainApplication.clearSavedPreferences()
                MainApplication.resetSession()
            }
            else -> Unit
        }
    }
}
