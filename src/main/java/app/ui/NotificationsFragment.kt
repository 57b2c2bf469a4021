/*
 * Gives the settings base screen its notification title and the request that loads the
 * notification settings.
 */
package app.ui

import com.cic_prod.epasal.R

/**
 * Settings screen of the notification preferences.
 */
class NotificationsFragment : SettingsBaseFragment() {

    override fun getTitle(): String {
        return getStringSafe(R.string.settings_category_notifications)
    }

    override fun createSettingsRequest(): ReactiveRequest {
        // requireContext throws unless the fragment is attached, so call this only while attached.
        return SettingsStreams().notificationSettings(requireContext())
    }
}
