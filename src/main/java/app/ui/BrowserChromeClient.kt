/*
 * Bridges WebView chrome events to the BrowserView that owns it. Page progress and new-window
 * requests go out to the view's listeners, and fullscreen video and other custom views are laid
 * over the activity's decor view with the system bars hidden. File chooser requests are served
 * through a lifecycle observer attached to the host fragment. The client reads and writes the
 * view's pageFinished flag, which the view's WebViewClient clears when a page starts, so progress
 * forwarding stops at 100 until the next page begins.
 */
package app.ui

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

import com.ei.lifecycle.observers.FilePickerLifecycleObserver

class BrowserChromeClient(private val browserView: BrowserView) : WebChromeClient() {
    /**
     * Container that holds the page's custom view while it is shown. It is set in onShowCustomView
     * and cleared in onHideCustomView, which also removes it from the decor view.
     */
    private var customView: RotatedFrameLayout? = null
    /**
     * Flags the decor view had before fullscreen on releases before R, restored when the custom
     * view is hidden; on R and later it stays null.
     */
    private var systemUiVisibility: Int? = null

    override fun onProgressChanged(view: WebView, progress: Int) {
        // Progress is forwarded only until the page counts as finished. For example, 10 and 60
        // reach the listeners, but once 100 sets the flag nothing more goes out until
        // onPageStarted clears it.
        if (!browserView.pageFinished) {
            browserView.listeners.forEach { it.onProgressChanged(view, progress) }
        }
        // Each time progress reaches 100, a finish is reported with a null url and the current
        // loadSucceeded. It is not reset here; the view's onPageFinished does that.
        if (progress == 100) {
            browserView.pageFinished = true
            browserView.listeners.forEach { it.onLoadFinished(view, browserView.loadSucceeded, null) }
        }
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // any stops at the first listener that returns true, so later listeners are not asked, and
        // true tells WebView the window request is handled.
        return browserView.listeners.any { it.onCreateWindow(view, isDialog, isUserGesture, resultMsg) }
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        (browserView.context as? Activity)?.let { activity ->
            customView = RotatedFrameLayout(browserView.context, null).also { container ->
                container.addView(view)
                // The container is stored in customView even when the activity has no window or
                // the decor view is not a FrameLayout, in which case it is never attached.
                activity.window?.let { window ->
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    (window.decorView as? FrameLayout)?.addView(container, layoutParams)
                    // On R and later the insets controller hides the bars and a swipe shows them
                    // briefly. Earlier releases save the old flags first so onHideCustomView can
                    // put them back.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        window.insetsController?.let {
                            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                            it.hide(WindowInsets.Type.systemBars())
                        }
                    } else {
                        @Suppress("DEPRECATION")
                        systemUiVisibility = window.decorView.systemUiVisibility
                        @Suppress("DEPRECATION")
                        window.decorView.systemUiVisibility = (
                                // Set the content to appear under the system bars so that the
                                // content doesn't resize when the system bars hide and show.
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                                        or View.SYSTEM_UI_FLAG_IMMERSIVE)
                    }
                }
            }
        }
    }

    override fun onHideCustomView() {
        // Removes the container added by onShowCustomView and brings the system bars back; if no
        // flags were saved, LAYOUT_STABLE alone is applied.
        ViewUtils.safeLet(browserView.context as? Activity, customView) { activity, container ->
            activity.window?.let { it ->
                (it.decorView as? ViewGroup)?.removeView(container)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    it.insetsController?.show(WindowInsets.Type.systemBars())
                } else {
                    @Suppress("DEPRECATION")
                    it.decorView.systemUiVisibility = systemUiVisibility ?: View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                }
            }
        }
        // Cleared outside the block, so the reference is dropped even when there is no activity or
        // window to detach it from.
        customView = null
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallbackNative: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams,
    ): Boolean {
        // The fragment comes from the first listener that supplies one. With no fragment or no
        // attached activity the method returns false, and WebView is not promised a result.
        browserView.fragment?.let { fragment ->
            fragment.activity?.let { activity ->
                activity.activityResultRegistry.let { activityResultRegistry ->
                    // The page may be offered every attachment type the app handles.
                    val filters = AttachmentType.values().toList()
                    // The picked uri is passed back as a one-element array, or null when the
                    // picker yields no uri, which completes WebView's pending file request.
                    val filePicker = FilePickerLifecycleObserver(activityResultRegistry, filters) { uri ->
                        filePathCallbackNative.onReceiveValue(uri?.let { arrayOf(it) })
                    }
                    // The observer is added to the fragment's lifecycle and so receives that
                    // fragment's lifecycle events; returning true tells WebView the callback will
                    // be invoked later.
                    fragment.lifecycle.addObserver(filePicker)
                    return true
                }
            }
        }
        return false
    }
}
