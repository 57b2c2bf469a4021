/*
 * Wraps WebView so that page, download, navigation and error events go out to a list of registered
 * listeners, and tracks whether the current load has finished and whether it succeeded. Each
 * constructor applies the same setup: JavaScript and DOM storage off, a download listener, a
 * BrowserChromeClient and an inline WebViewClient. The WebViewClient and the chrome client share
 * pageFinished and loadSucceeded. Errors clear loadSucceeded, a finish reports it and
 * onPageFinished then resets it, and onPageStarted reopens progress forwarding. Listeners also
 * supply the host fragment that the chrome client needs for file choosers.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Message
import android.util.AttributeSet
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

open class BrowserView : WebView {
    /**
     * Every member has a default, so a listener overrides only the events it needs. Boolean
     * methods default to false, which leaves the request to the next listener or to WebView.
     */
    interface BrowserListener {
        fun onLoadFinished(view: WebView, success: Boolean, url: String?) {}
        fun onDownloadStart(view: WebView?, url: String, userAgent: String, contentDisposition: String, mimeType: String, contentLength: Long) {}

        /**
         * Supplies the fragment used for file choosers; the view takes the first non-null one
         * across its listeners.
         */
        val hostFragment: Fragment?
            get() = null

        fun onPageStarted2(view: WebView?, url: String?) {}
        fun onLoadResource2(view: WebView, url: String) {}
        /**
         * Receives either a WebViewError for network and HTTP failures or an SslErrorHolder for
         * certificate failures, with the other argument null.
         */
        fun onReceivedError2(view: WebView?, webViewError: WebViewError?, sslErrorHolder: SslErrorHolder?) {}
        fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean = false
        fun onProgressChanged(view: WebView, progress: Int) {}
        fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean = false
    }

    // Opens a GET connection that accepts HTML, XML or JSON.
    class ListenerDefaults : UrlOpener {
        /**
         * connect may throw IOException. When the connection is not an HttpURLConnection the cast
         * gives null, nothing is configured or connected, and null is passed to
         * HttpSource.Connection.
         */
        @Throws(IOException::class)
        override fun open(url: String): OpenedUrl {
            val connection = URL(url).openConnection() as? HttpURLConnection
            if (connection != null) {
                connection.requestMethod = "GET"
                connection.setRequestProperty("Accept", "text/html,application/xml,application/json")
                connection.connect()
            }
            return HttpSource.Connection(connection)
        }
    }

    /**
     * Kept in registration order, which decides who answers first in the any-based callbacks and
     * whose hostFragment is used; addListener keeps it free of duplicates.
     */
    internal val listeners: MutableList<BrowserListener> = mutableListOf()
    /**
     * Cleared by main-frame errors, HTTP errors and SSL errors. Read when a finish is reported, so
     * an error that arrives before the finish turns that finish into a failure. Reset to true after
     * each reported finish, so the next load starts as a success.
     */
    internal var loadSucceeded = true
    /**
     * False from page start until onPageFinished or progress 100; while it is false, the chrome
     * client forwards progress updates.
     */
    internal var pageFinished = false
    /**
     * Single slot, replaced on each call to setOnScrollChangedListener.
     */
    private var sessionScrollListener: ScrollListener? = null

    constructor(context: Context) : super(context) {
        // All three constructors repeat this whole setup, so a change here must be made in each of
        // them. JavaScript and DOM storage stay off for every page this view loads.
        settings.javaScriptEnabled = false
        settings.domStorageEnabled = false
        requestFocus(FOCUS_DOWN)
        // Downloads are not started here; every listener is told of the request, with this view
        // passed as the WebView.
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            listeners.forEach { it.onDownloadStart(this@BrowserView, url, userAgent, contentDisposition, mimetype, contentLength) }
        }
        // The chrome client reads and writes this view's pageFinished and loadSucceeded, so it is
        // built around the view itself.
        webChromeClient = BrowserChromeClient(this)
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Both overloads hand the url as a string to the same listener method. The first
                // listener returning true cancels the load in WebView, and the rest are skipped.
                return listeners.any { it.shouldOverrideUrlLoading2(view, url) }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return listeners.any { it.shouldOverrideUrlLoading2(view, url) }
            }

            override fun onLoadResource(view: WebView, url: String) {
                // Called for each resource the page loads, subresources included, not only the
                // main document.
                listeners.forEach { it.onLoadResource2(view, url) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clearing the flag here lets the chrome client forward progress for the new page
                // again.
                pageFinished = false
                listeners.forEach { it.onPageStarted2(view, url) }
            }

            override fun onPageFinished(view: WebView, url: String) {
                pageFinished = true
                // The finish is reported before loadSucceeded is reset, so listeners see this
                // load's errors. For example, an earlier main-frame 404 makes success false here.
                listeners.forEach { it.onLoadFinished(view, loadSucceeded, url) }
                // The errors of this load are reported; the next load starts as a success again.
                loadSucceeded = true
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // This older callback carries no frame information, so any error it reports fails
                // the load.
                loadSucceeded = false
                listeners.forEach { it.onReceivedError2(view, WebViewError(failingUrl, errorCode, description), null) }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Subresource errors, such as a failed image, neither fail the load nor reach
                // listeners; only main-frame errors do.
                if (request != null && request.isForMainFrame) {
                    loadSucceeded = false
                    // The error code and description are null when WebView passes no error object.
                    listeners.forEach { it.onReceivedError2(view, WebViewError(request.url.toString(), error?.errorCode, error?.description?.toString()), null) }
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                // A main-frame response such as 404 or 500 marks the load failed and passes its
                // status code and reason phrase on.
                if (request != null && request.isForMainFrame) {
                    loadSucceeded = false
                    listeners.forEach { it.onReceivedError2(view, WebViewError(request.url.toString(), errorResponse?.statusCode, errorResponse?.reasonPhrase), null) }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                // The default WebViewClient handling cancels the request, so the page is not
                // loaded despite the failed certificate. Listeners get only the SSL error holder.
                super.onReceivedSslError(view, handler, error)
                loadSucceeded = false
                listeners.forEach { it.onReceivedError2(view, null, SslErrorHolder(error)) }
            }
        }
    }

    /**
     * Same setup as the single-argument constructor; this form is the one used when the view is
     * inflated from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        settings.javaScriptEnabled = false
        settings.domStorageEnabled = false
        requestFocus(FOCUS_DOWN)
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            listeners.forEach { it.onDownloadStart(this@BrowserView, url, userAgent, contentDisposition, mimetype, contentLength) }
        }
        webChromeClient = BrowserChromeClient(this)
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return listeners.any { it.shouldOverrideUrlLoading2(view, url) }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return listeners.any { it.shouldOverrideUrlLoading2(view, url) }
            }

            override fun onLoadResource(view: WebView, url: String) {
                listeners.forEach { it.onLoadResource2(view, url) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageFinished = false
                listeners.forEach { it.onPageStarted2(view, url) }
            }

            override fun onPageFinished(view: WebView, url: String) {
                pageFinished = true
                listeners.forEach { it.onLoadFinished(view, loadSucceeded, url) }
                loadSucceeded = true
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                loadSucceeded = false
                listeners.forEach { it.onReceivedError2(view, WebViewError(failingUrl, errorCode, description), null) }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request != null && request.isForMainFrame) {
                    loadSucceeded = false
                    listeners.forEach { it.onReceivedError2(view, WebViewError(request.url.toString(), error?.errorCode, error?.description?.toString()), null) }
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request != null && request.isForMainFrame) {
                    loadSucceeded = false
                    listeners.forEach { it.onReceivedError2(view, WebViewError(request.url.toString(), errorResponse?.statusCode, errorResponse?.reasonPhrase), null) }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                loadSucceeded = false
                listeners.forEach { it.onReceivedError2(view, null, SslErrorHolder(error)) }
            }
        }
    }

    /**
     * Same setup again, for callers that also pass a default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        settings.javaScriptEnabled = false
        settings.domStorageEnabled = false
        requestFocus(FOCUS_DOWN)
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            listeners.forEach { it.onDownloadStart(this@BrowserView, url, userAgent, contentDisposition, mimetype, contentLength) }
        }
        webChromeClient = BrowserChromeClient(this)
        webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return listeners.any { it.shouldOverrideUrlLoading2(view, url) }
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                return listeners.any { it.shouldOverrideUrlLoading2(view, url) }
            }

            override fun onLoadResource(view: WebView, url: String) {
                listeners.forEach { it.onLoadResource2(view, url) }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                pageFinished = false
                listeners.forEach { it.onPageStarted2(view, url) }
            }

            override fun onPageFinished(view: WebView, url: String) {
                pageFinished = true
                listeners.forEach { it.onLoadFinished(view, loadSucceeded, url) }
                loadSucceeded = true
            }

            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                loadSucceeded = false
                listeners.forEach { it.onReceivedError2(view, WebViewError(failingUrl, errorCode, description), null) }
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                if (request != null && request.isForMainFrame) {
                    loadSucceeded = false
                    listeners.forEach { it.onReceivedError2(view, WebViewError(request.url.toString(), error?.errorCode, error?.description?.toString()), null) }
                }
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                if (request != null && request.isForMainFrame) {
                    loadSucceeded = false
                    listeners.forEach { it.onReceivedError2(view, WebViewError(request.url.toString(), errorResponse?.statusCode, errorResponse?.reasonPhrase), null) }
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                super.onReceivedSslError(view, handler, error)
                loadSucceeded = false
                listeners.forEach { it.onReceivedError2(view, null, SslErrorHolder(error)) }
            }
        }
    }

    fun addListener(listener: BrowserListener) {
        // Duplicates are found with equals, so adding the same listener twice keeps one entry and
        // one call per event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    /**
     * Takes the first non-null hostFragment in listener order. It is null when no listener
     * supplies one, and then file choosers are declined.
     */
    val fragment: Fragment?
        get() = listeners.mapNotNull { it.hostFragment }.firstOrNull()

    fun setOnScrollChangedListener(listener: ScrollListener?) {
        sessionScrollListener = listener
    }

    /**
     * Each scroll step first reaches the registered listener, if any, then calls
     * Session.instance.refresh().
     */
    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        sessionScrollListener?.onScrollChanged(l, t, oldl, oldt)
        Session.instance.refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing true clears disk-cached files as well as the memory cache, each time the view
        // leaves its window.
        clearCache(true)
    }
}
