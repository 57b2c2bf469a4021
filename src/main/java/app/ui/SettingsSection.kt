/*
 * Maps each settings section to the SettingsBaseFragment subclass that shows it, for building the
 * launch intents of the single-fragment host.
 */
package app.ui

import java.io.Serializable

enum class SettingsSection(val fragmentClass: Class<out SettingsBaseFragment>) : Serializable {
    LOCATION(AccountInfoFragment::class.java),
    SECURITY(SecurityFragment::class.java),
    SECURE_AUTH(SecureAuthFragment::class.java),
    NOTIFICATION(NotificationsFragment::class.java)
}
