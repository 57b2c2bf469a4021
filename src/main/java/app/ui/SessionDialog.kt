package app.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cic_prod.epasal.R

/**
 * Loading dialog that signs the web pages in to the app's session: it loads the web login page
 * [path] (relative to the session's root URL) in a web view of its own, whose cookies the page web
 * views share, closes once that page has finished and then tells [callbacks].
 */
class SessionDialog() : ProgressDialog2() {

    private var path: String? = null
    private var callbacks: WebCallbacks? = null
    private var loginView: WebView? = null

    constructor(path: String?, callbacks: WebCallbacks?) : this() {
        this.path = path
        this.callbacks = callbacks
        layoutId = R.layout.lisa_dialog_loading
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (loginView != null) return
        val loginPath = path
        if (loginPath == null) {
            // Re-created by the system: the path is not kept, so there is nothing to load.
            dismissAllowingStateLoss()
            return
        }
        loginView = WebView(view.context).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(webView: WebView, url: String) {
                    CookieStore.cookieManager()?.flush()
                    dismissAllowingStateLoss()
                }
            }
            loadUrl(SessionManager.session.baseUrl() + loginPath)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        loginView?.destroy()
        loginView = null
        callbacks?.onReset()
    }
}
