/*
 * Makes each of the three view constructors register the same listener, which passes every URL
 * reported to shouldOverrideUrlLoading2 to UrlRouter.handleUrl and returns that Boolean unchanged.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class BrowserWebView : BrowserView {

    constructor(context: Context) : super(context) {
        addListener(object : BrowserView.BrowserListener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return UrlRouter.handleUrl(view, url)
            }
        })
    }

    /**
     * Used when the view is inflated from XML; any change to the routing has to be made in all
     * three constructors, since each builds its own listener.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        addListener(object : BrowserView.BrowserListener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return UrlRouter.handleUrl(view, url)
            }
        })
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle) {
        addListener(object : BrowserView.BrowserListener {
            override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                return UrlRouter.handleUrl(view, url)
            }
        })
    }

}
