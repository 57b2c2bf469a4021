package app.ui

/**
 * Remembers the user's last answer for each permission screen (granted or declined).
 */
object PermissionPrefs {
    private const val KEY_PREFIX = "PERMISSION_STATE_"

    @JvmStatic
    fun setPermissionState(permission: String?, granted: Boolean) {
        permission ?: return
        PreferenceStore.putObject(KEY_PREFIX + permission, granted)
    }
}
