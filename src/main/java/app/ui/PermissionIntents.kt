package app.ui

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Intents of the permission screens. Some entries are not runtime permissions but system
 * settings actions ("android.settings..."): those can only be changed in the settings app.
 */
object PermissionIntents {

    @JvmStatic
    fun requiresSettings(permission: String?): Boolean =
        permission?.startsWith("android.settings.") == true

    /** Opens the settings screen named by a settings action, for this app. */
    @JvmStatic
    fun getRequestIntent(permission: String): Intent =
        Intent(permission, packageUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    /** Opens this app's details in the system settings, where any permission can be changed. */
    @JvmStatic
    fun getSettingsIntent(permission: String): Intent =
        if (requiresSettings(permission)) getRequestIntent(permission)
        else Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    private fun packageUri(): Uri = Uri.fromParts("package", BaseApplication.getContext().packageName, null)
}
