package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Intents opening the system settings screen where the user grants a special permission to the
 * app.
 */
object PermissionScreens {

    /**
     * Opens [permissionScreen] (a settings action) for this app; [originActivity] is the screen to
     * come back to.
     */
    @JvmStatic
    fun newIntent(context: Context?, permissionScreen: String, originActivity: Class<*>): Intent =
            Intent(permissionScreen)
                    .setData(Uri.parse("package:" + (context ?: Res.getContext()).packageName))
                    .putExtra("EXTRA_ORIGIN_ACTIVITY", originActivity.name)
}
