package app.ui

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * One page of a menu: its title, the fragment class that shows it and that fragment's arguments.
 * The built fragment is cached in [fragment].
 */
class MenuEntry(
    val title: String?,
    val className: String,
    val args: Bundle? = null,
) {
    var fragment: Fragment? = null

    companion object {
        private const val PREFS_NAME = "scan_settings"
        private const val KEY_STABILITY_CHECK = "stability_check_enabled"

        /** The user's setting for the capture stability check; on until the user turns it off. */
        @JvmStatic
        fun isStabilityCheckEnabled(context: Context): Boolean =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_STABILITY_CHECK, true)
    }
}
