package app.ui

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.webkit.CookieManager
import androidx.fragment.app.Fragment

/**
 * Hands the download links met in web views to the system download manager, with the web view's
 * cookies so that the download runs in the same session.
 */
class DownloadHandler {

    fun startDownload(fragment: Fragment, url: String) {
        val context = fragment.context ?: return
        val request = DownloadManager.Request(Uri.parse(url))
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    companion object {
        @JvmStatic
        val handler = DownloadHandler()
    }
}
