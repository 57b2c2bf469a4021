package app.ui

import android.content.Context
import app.ui.BrowserView.BrowserListener
import android.util.AttributeSet
import android.webkit.WebView
import java.util.Locale

/**
 * [BrowserView] che apre in modo nativo i link il cui schema è gestito dall'applicazione,
 * se il gestore degli URL non li ha già trattati.
 */
class LinkWebView : BrowserView {
    constructor(context: Context) : super(context) {
        addListener(object : BrowserListener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                // A false result from the URL handler means it did not handle the link, so native
                // handling is tried next.
                return ComponentDsl.spidConfig.shouldOverrideUrl
                    .invoke(view, url) || handleNativeLink(url)
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addListener(object : BrowserListener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return ComponentDsl.spidConfig.shouldOverrideUrl
                    .invoke(view, url) || handleNativeLink(url)
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        addListener(object : BrowserListener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return ComponentDsl.spidConfig.shouldOverrideUrl
                    .invoke(view, url) || handleNativeLink(url)
            }
        })
    }

    /**
     * Returns true once a link is opened natively. any stops at the first matching scheme, so a
     * link opens at most once. The lowercase copy is used only for matching, and the original url
     * is passed on.
     */
    private fun handleNativeLink(url: String): Boolean {
        return enumValues<LinkType>().any {
            url.lowercase(Locale.getDefault()).startsWith(it.scheme).also { matches ->
                if (matches) {
                    LinkNavigator.openLink(
                        SpidLink(url, LinkKind.NATIVE),
                        ViewUtils.findFragment(this)
                    )
                }
            }
        }
    }
}
