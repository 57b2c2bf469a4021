package app.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.fragment.app.FragmentActivity

/**
 * Opens pages in a browser custom tab. While an activity is registered, the browser's custom tab
 * service stays bound and warmed up, and a tab session reports when the tab is closed.
 */
class PageLoader(val context: Context?) {

    private var connection: CustomTabsServiceConnection? = null
    private var session: CustomTabsSession? = null
    private var onTabHidden: (() -> Unit)? = null

    /** Binds to the default browser's custom tab service, if it has one. */
    fun register(activity: Activity) {
        if (connection != null) return
        val packageName = CustomTabsClient.getPackageName(activity, null) ?: return
        val serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0)
                session = client.newSession(object : CustomTabsCallback() {
                    override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
                        if (navigationEvent == TAB_HIDDEN) {
                            onTabHidden?.invoke()
                            onTabHidden = null
                        }
                    }
                })
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                session = null
            }
        }
        if (CustomTabsClient.bindCustomTabsService(activity, packageName, serviceConnection)) {
            connection = serviceConnection
        }
    }

    fun unregister(activity: Activity) {
        connection?.let { activity.unbindService(it) }
        connection = null
        session = null
    }

    /**
     * Opens [url] in a custom tab with the given toolbar colour and close icon; the tab shows the
     * page's own title, so [title] only matters through [showTitle]. [dialog], when
     * given, is shown over the activity so it waits there when the user comes back; [onDismiss]
     * runs once the tab is closed (known only while registered).
     */
    fun launch(
            activity: FragmentActivity,
            url: String,
            toolbarColor: Int,
            closeIcon: Bitmap?,
            title: String,
            customTabBuilder: Builder,
            showTitle: Boolean,
            dialog: BaseDialog?,
            onDismiss: (() -> Unit)?
    ) {
        onTabHidden = onDismiss
        val tabIntent = customTabBuilder.build(session, toolbarColor, closeIcon, showTitle)
        tabIntent.launchUrl(activity, Uri.parse(url))
        dialog?.showDialog(activity.supportFragmentManager, dialog.hashCode().toString(), true)
    }

    /** Streams of the features that no module serves. */
    class Feature {
        /** Answers a [FeatureRouter] observable for [field] with the error that no module serves it. */
        class Source(private val field: ContactField) : io.reactivex.ObservableOnSubscribe<AuthResult> {
            override fun subscribe(emitter: io.reactivex.ObservableEmitter<AuthResult>) {
                emitter.onNext(FeatureRouter.routeFor(field))
                emitter.onComplete()
            }
        }
    }

    /** Builds the custom tab intents. */
    class Builder {

        fun build(session: CustomTabsSession?, toolbarColor: Int?, closeIcon: Bitmap?, showTitle: Boolean): CustomTabsIntent {
            val builder = if (session != null) CustomTabsIntent.Builder(session) else CustomTabsIntent.Builder()
            toolbarColor?.let { builder.setToolbarColor(it) }
            closeIcon?.let { builder.setCloseButtonIcon(it) }
            builder.setShowTitle(showTitle)
            return builder.build()
        }

        /** A custom tab intent for [url] that the caller starts itself. */
        fun buildIntent(context: Context, url: String, title: String, showTitle: Boolean): Intent =
                build(null, null, null, showTitle).intent.apply {
                    data = Uri.parse(url)
                    if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
    }
}
