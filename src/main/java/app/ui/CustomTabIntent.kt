package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsSession

/**
 * Opens pages in a Custom Tab bound to the browser's tabs service, so the app hears when the tab
 * is hidden. Without a Custom Tabs browser the page opens in the default browser.
 */
class CustomTabIntent(context: Context?, private val callback: Callback) : TabsConnectionListener {

    interface Callback {
        fun onTabHidden(session: Bundle?)
    }

    private var connection: TabsServiceConnection? = null
    private var session: CustomTabsSession? = null
    private var onClosed: (() -> Unit)? = null

    fun bind(activity: Activity) {
        if (connection != null) return
        val browser = CustomTabsClient.getPackageName(activity, null) ?: return
        val newConnection = TabsServiceConnection(this)
        if (CustomTabsClient.bindCustomTabsService(activity, browser, newConnection)) connection = newConnection
    }

    fun unbind(activity: Activity) {
        connection?.let { activity.unbindService(it) }
        connection = null
        session = null
    }

    override fun onTabsConnected(client: CustomTabsClient) {
        client.warmup(0)
        session = client.newSession(object : CustomTabsCallback() {
            override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                if (navigationEvent == TAB_HIDDEN) {
                    callback.onTabHidden(extras)
                    onClosed?.invoke()
                    onClosed = null
                }
            }
        })
    }

    override fun onTabsDisconnected() {
        session = null
    }

    /**
     * Opens [url]; [callback] runs once the tab is hidden, or at once when the page went to the
     * default browser. The title is shown when given.
     */
    fun launchCustomTab(
        activity: Activity,
        url: String,
        title: String,
        javescriptEnable: Boolean,
        data: TicketData?,
        callback: () -> Unit,
        hasCalledIdentificationTicket: Boolean
    ) {
        val uri = Uri.parse(url)
        val tabSession = session
        if (tabSession == null) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            callback()
            return
        }
        onClosed = callback
        CustomTabsIntent.Builder(tabSession)
            .setShowTitle(title.isNotEmpty())
            .build()
            .launchUrl(activity, uri)
    }
}
