/*
 * General settings screen that gives the base fragment its title and the operations settings
 * request.
 */
package app.ui

import com.cic_prod.epasal.R

@ScreenLayout(layoutId = 2131887110)
class TermsFragment2 : SettingsBaseFragment() {

    override fun getTitle(): String {
        return getStringSafe(R.string.settings_general)
    }

    override fun createSettingsRequest(): ReactiveRequest {
        return SettingsStreams().operationsSettings()
    }
}
