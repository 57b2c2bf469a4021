package app.ui

import com.cic_prod.epasal.R

/**
 * Settings screen where the app language is chosen.
 */
class LanguageFragment : SettingsBaseFragment() {

    override fun getTitle(): String {
        return getStringSafe(R.string.settings_category_language)
    }

    override fun createSettingsRequest(): ReactiveRequest {
        return SettingsStreams().languageSettings(requireContext())
    }
}
