/*
 * Shows web content in a BrowserView inflated from a layout, loading either a URL or an HTML
 * string with chosen JavaScript and DOM storage settings. A load requested before the view exists
 * is stored with its settings and replayed by createView. Once the view exists, configureWebView
 * applies the settings on every load and attaches one listener per view. That listener hides the
 * loading indicator and hands tel, mailto, geo, Play Store and .pdf links, plus PDF downloads, to
 * other apps through intents. Back presses step through page history while possible, then go to
 * the host activity.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import app.ui.FragmentUtils.Companion.addBackPressInterceptor
import com.cic_prod.epasal.R

open class WebFragment2 : BaseFragment(), LayoutMath {

    open val layoutId: Int = R.layout.lisa_webview_layout
    open val webViewId: Int = R.id.lisa_webview
    open val loadingHolderId: Int = R.id.lisa_loading_holder

    /**
     * Settings kept from a load requested while no web view existed; createView passes them back
     * when it replays the pending content.
     */
    private var javaScriptEnabled: Boolean = false
    private var domStorageEnabled: Boolean = false

    private var webView: BrowserView? = null
        set(value) {
            field = value
        }

    /**
     * Content requested before the web view was inflated; createView loads it once the view
     * exists.
     */
    private var pendingUrl: String? = null
    private var pendingHtml: String? = null

    open val interceptsBackPress: Boolean = true

    private var loadingView: View? = null

    /**
     * The web view that already has this fragment's listener, so configureWebView adds the
     * listener once per web view instance.
     */
    private var listenerTarget: BrowserView? = null

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Without a cookie manager no web view is inflated: a plain empty view is returned and
        // nothing pending is loaded.
        if (CookieStore.cookieManager() == null) {
            LayoutMath.LayoutCalculator.bindActivity(this, activity)
            return View(context)
        }

        val mainView = if (inflater != null) {
            inflater.inflate(layoutId, container, false)
                .also {
                    if (it != null) {
                        webView = it.findViewById(webViewId)

                        WebView.setWebContentsDebuggingEnabled(false)

                        // The loading indicator starts visible, and the listener hides it as the
                        // page loads.
                        loadingView = it.findViewById<View?>(loadingHolderId).also { loadingHolder ->
                            ViewUtils.setVisible(loadingHolder, true)
                        }
                    }
                }
        } else {
            null
        }

        // Load content that was requested before the web view existed
        pendingHtml?.let {
            loadHtml(it, javaScriptEnabled, domStorageEnabled)
        }

        // Runs after the HTML, so if both were pending the URL load is started last.
        pendingUrl?.let {
            setURL(it, javaScriptEnabled, domStorageEnabled)
        }

        return mainView ?: View(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (interceptsBackPress) {
            addBackPressInterceptor(this) {
                goBackOrExit()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        webView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        webView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.destroy()
        // Cleared so that later loadHtml or setURL calls store their content as pending instead of
        // using a destroyed view.
        webView = null
    }

    private fun goBackOrExit() {
        // Steps back in page history only while there is history and canNavigateBack allows it;
        // otherwise the press goes to the host activity, or to the parent fragment's activity when
        // this fragment has none.
        if (webView?.canGoBack() == true && canNavigateBack) {
            webView?.goBack()
            // Intercept the next back press again
            addBackPressInterceptor(this) {
                goBackOrExit()
            }
        } else {
            // Posted rather than called directly, so onBackPressed runs after the current back
            // callback returns.
            Handler().post {
                val hostActivity = activity
                if (hostActivity != null) {
                    hostActivity.onBackPressed()
                } else {
                    parentFragment?.activity?.onBackPressed()
                }
            }
        }
    }

    open val canNavigateBack: Boolean = true

    fun getWebView() : BrowserView ? = webView

    fun loadHtml(html: String, _javaScriptEnabled: Boolean, _domStorageEnabled: Boolean) {
        configureWebView(webView, _javaScriptEnabled, _domStorageEnabled)
        if (webView != null) {
            webView?.loadDataWithBaseURL("", html, "text/html", "utf-8", null)
        } else {
            pendingHtml = html
        }
    }

    /**
     * Records the URL with CookieStore before loading; without a view the URL is kept as pending
     * and configureWebView keeps the flags.
     */
    fun setURL(url: String, _javaScriptEnabled: Boolean = false, _domStorageEnabled: Boolean = false) {
        CookieStore.rememberUrl(url)
        configureWebView(webView, _javaScriptEnabled, _domStorageEnabled)
        if (webView != null) {
            webView?.loadUrl(url)
        } else {
            pendingUrl = url
        }
    }

    private fun configureWebView(_webView: BrowserView?, _javaScriptEnabled: Boolean, _domStorageEnabled: Boolean) {
        if (_webView != null) {
            _webView.settings.javaScriptEnabled = _javaScriptEnabled
            _webView.settings.domStorageEnabled = _domStorageEnabled
            // The settings above are applied on every call, but the listener is added only the
            // first time a given web view is seen.
            if (listenerTarget === _webView) return
            listenerTarget = _webView

            val contextFragment = this@WebFragment2

            _webView.addListener(object : BrowserView.BrowserListener {
                override val hostFragment: Fragment
                    get() = contextFragment

                // The indicator goes away at progress 51 or above, or when onLoadFinished fires,
                // whether or not the load succeeded.
                override fun onProgressChanged(view: WebView, progress: Int) {
                    // Hide the loading indicator once the page is mostly loaded
                    if (progress > 50) loadingView?.visibility = View.GONE
                }

                override fun onLoadFinished(view: WebView, success: Boolean, error: String?) {
                    loadingView?.visibility = View.GONE
                }

                override fun shouldOverrideUrlLoading2(view: WebView, url: String): Boolean {
                    // Picks an intent by scheme or pattern; the method returns true whenever one
                    // was picked, even when no app could take it, and false for every other URL.
                    val handleIntent = when {
                        url.startsWith("tel:") -> {
                            Intent(Intent.ACTION_DIAL, Uri.parse(url))
                        }
                        url.startsWith("mailto:") -> {
                            // Strips only the first mailto: prefix and the surrounding spaces, and
                            // passes the rest as the single recipient.
                            val address = url.replaceFirst("mailto:".toRegex(), "").trim()
                            Intent(Intent.ACTION_SEND)
                                .setType("message/rfc822")
                                .putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
                        }
                        url.startsWith("geo:") -> {
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        }
                        url.startsWith(
                            "https://play.google.com/store/apps/") -> {
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    url.replace(
                                        "https://play.google.com/store/apps/", "market://"
                                    )
                                )
                            )
                        }
                        // Matches only URLs that end exactly in .pdf, so one with a query string
                        // after .pdf falls through to null.
                        url.endsWith(".pdf") -> {
                            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        }
                        else -> {
                            null
                        }
                    }

                    if (handleIntent != null) {
                        try {
                            contextFragment.activity?.startActivity(handleIntent)
                        } catch (e: ActivityNotFoundException) {
                            // No installed app handles this link.
                        }

                        return true
                    }

                    return false
                }

                override fun onDownloadStart(
                    view: WebView?,
                    url: String,
                    userAgent: String,
                    contentDisposition: String,
                    mimetype: String,
                    contentLength: Long
                ) {
                    // Only PDF downloads are handed to another app; other MIME types are ignored
                    // here.
                    when (mimetype) {
                        "application/pdf" -> {
                            try {
                                contextFragment.activity?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(url)
                                    )
                                )
                            } catch (e: ActivityNotFoundException) {
                                // No installed app opens PDF files.
                            }
                        }
                    }
                }
            })
        } else {
            // With no web view yet, the flags are saved so createView can reapply them.
            javaScriptEnabled = _javaScriptEnabled
            domStorageEnabled = _domStorageEnabled
        }
    }
}
