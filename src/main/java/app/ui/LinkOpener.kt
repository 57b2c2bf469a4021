package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Opens a web address from a screen in the user's browser; nothing happens when no app can show
 * it or the screen has left its activity.
 */
object LinkOpener {
    @JvmStatic
    fun openUrl(fragment: Fragment, url: String) {
        val activity = fragment.activity ?: return
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Logger2.logError(e)
        }
    }
}
