/*
 * A sealed set of permission entries, each pairing an id with a ready PermissionConfig that build
 * returns unchanged. Both subclasses use the same string as the item id and as the config's
 * permission. They read their texts from string resources and their theme from a
 * ThemeAttributeReader on the given context.
 */
package app.ui

import android.Manifest
import android.content.Context
import android.provider.Settings
import com.cic_prod.epasal.R

sealed class PermissionItem constructor(
        val id: String,
        val config: PermissionConfig,
        val extras: HashMap<String, String>? = null
) {

    /** The config handed to [PermissionRequester]. */
    fun build(): PermissionConfig = config

    class AppSettingsItem(context: Context) : PermissionItem(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            PermissionConfig(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    R.string.permission_denied_phone_title.getString(),
                    R.string.permission_denied_phone_body.getString(),
                    theme = ThemeAttributeReader(context).getResourceId(19, 2131820562),
                    cancel = R.string.btn_open_settings.getString()
            )
    )

    /**
     * The accept label is null when mobile confirmation is forced, and this item, unlike
     * AppSettingsItem, sets forceSystemPermissionDialog.
     */
    class PostNotificationsItem(context: Context) : PermissionItem(
            Manifest.permission.POST_NOTIFICATIONS,
            PermissionConfig(
                    Manifest.permission.POST_NOTIFICATIONS,
                    R.string.permission_notifications_title.getString(),
                    R.string.permission_notifications_body.getString(),
                    theme = ThemeAttributeReader(context).getResourceId(19, 2131820562),
                    accept = if (!MobileConfirmationManager().isMobileConfirmationForced()) R.string.btn_continue.getString() else null,
                    cancel = R.string.btn_back.getString(),
                    forceSystemPermissionDialog = true,
            ),
    )

}
