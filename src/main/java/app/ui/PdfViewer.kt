package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment

/**
 * Opens a PDF link of a web page in the device's viewer for it.
 */
object PdfViewer {
    @JvmStatic
    fun open(fragment: Fragment, url: String) {
        val context = fragment.context ?: return
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Log.w("PdfViewer", "No application can open $url")
        }
    }
}
