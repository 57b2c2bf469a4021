package app.ui

import android.webkit.WebView

/**
 * Default url check that always accepts the url
 *
 */
object AlwaysOverrideUrl : (WebView, String) -> Boolean {
    /**
     * Default for SpidConfig.shouldOverrideUrl; neither the view nor the url is inspected.
     */
    override fun invoke(view: WebView, url: String): Boolean {
        return true
    }
}
