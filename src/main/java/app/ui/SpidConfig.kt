package app.ui

import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Contains configuration set for spid library. It includes library use configuration and ui decorators
 *
 */
class SpidConfig {

    /**
     * Fragment auth factory override
     */
    var fragmentAuthFactory: ((Fragment) -> BrowserView.BrowserListener)? = null

    /**
     * Log enabling
     */
    var loggingEnabled: Boolean = true

    /**
     * Check url lambda
     */
    var shouldOverrideUrl: (WebView, String) -> Boolean = AlwaysOverrideUrl

    /**
     * Title provider
     */
    var titleProvider: () -> String = EmptyTitleProvider

    /**
     * Subtitle provider
     */
    var subtitleProvider: () -> String = EmptySubtitleProvider

    /**
     * This is a val, so callers can read it but never reassign it, unlike the other settings here.
     */
    val sdkVersion = "7.2.0"

    //session factory override

    var sessionFactory: (SpidLink) -> LinkSession = LinkSessionFactory
}
