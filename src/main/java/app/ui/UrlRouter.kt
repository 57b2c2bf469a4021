/*
 * Decides whether a WebView URL is handled natively: it returns true after starting an activity,
 * or false to let the WebView load the URL itself.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import java.util.Locale

object UrlRouter {

    /**
     * Checks run in order: the agent scheme (only when deep links are enabled, otherwise the URL
     * falls through), then LinkScheme, then LinkType. The agent check uses contains, so the scheme
     * anywhere in the URL, even in a query string, routes to DeepLinkActivity.
     */
    fun handleUrl(view: WebView, url: String): Boolean {
        if (url.contains(getString(R.string.url_scheme_agent)) && FeatureChecks.isDeepLinkEnabled()) {
            view.context.startActivity(Intent(view.context, DeepLinkActivity::class.java).apply {
                data = Uri.parse(url)
            })
            return true
        }

        // Only the URL is lowercased, with the default locale, so a scheme matches only if it is
        // already lowercase.
        val isCommonLink = LinkScheme.values().any {
            url.lowercase(Locale.getDefault()).startsWith(it.scheme)
        }

        if (isCommonLink) {
            view.context.startActivity(BrowserIntents.createIntent(view.context, LinkParams(url, LinkKind.NATIVE)))
            return true
        }

        val isCustomLink = LinkType.values().any {
            url.lowercase(Locale.getDefault()).startsWith(it.getScheme())
        }

        if (isCustomLink) {
            view.context.startActivity(BrowserIntents.createIntent(view.context, LinkParams(url, LinkKind.NATIVE)))
            return true
        }
        return false
    }
}
