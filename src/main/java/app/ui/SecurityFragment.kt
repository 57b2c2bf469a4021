/*
 * Security settings screen: it gives the base fragment its title and a security settings request
 * built with the current context, and reloads on resume.
 */
package app.ui

import com.cic_prod.epasal.R

@ScreenLayout(layoutId = 2131887128)
class SecurityFragment : SettingsBaseFragment() {

    override fun getTitle(): String {
        return getStringSafe(R.string.settings_security)
    }

    override fun createSettingsRequest(): ReactiveRequest {
        return SettingsStreams().securitySettings(requireContext())
    }

    override fun onResume() {
        super.onResume()

        reload()
    }
}
