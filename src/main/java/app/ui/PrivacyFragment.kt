/*
 * Settings screen for privacy options: it gives the base fragment its title and privacy settings
 * request, and turns on the action button.
 */
package app.ui

import com.cic_prod.epasal.R

@ScreenLayout(layoutId = 2131887108)
class PrivacyFragment : SettingsBaseFragment() {

    override fun getTitle(): String {
        return getStringSafe(R.string.settings_privacy)
    }

    override val hasActionButton: Boolean
        get() = true

    override fun createSettingsRequest(): ReactiveRequest {
        return SettingsStreams().privacySettings()
    }
}
