/*
 * Drives three ways the app opens a web page, each from an intent LinkScheme.buildIntent makes for
 * a link: a Custom Tab on a browser registered with Robolectric's package manager, whose page is a
 * single-use ticket URL; the app's WebView screen, its JavaScript bridge and its link routing; and
 * the external browser, opened directly or after a confirm dialog once the menu enables Custom
 * Tabs. Started screens are read from the application shadow, and each read removes the intent it
 * returns.
 */
package app.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/** Web pages in a Custom Tab with an identification ticket, in the app's WebView with its bridge, in the external browser. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest : ServerTest(firebase = true) {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The login's identification, which leaves the server session (its cookie) behind. */
    private fun logIn() {
        assertTrue(logInDemo1() is AuthSuccess)
    }

    /** A browser with a Custom Tabs service: it keeps the session the app opens. */
    class TabsService : CustomTabsService() {
        override fun warmup(flags: Long) = true
        /**
         * Keeps the token the app's Custom Tabs client opens its session with, in the companion,
         * so the test can later fire events on the callback that session carries.
         */
        override fun newSession(sessionToken: CustomTabsSessionToken): Boolean { session = sessionToken; return true }
        override fun mayLaunchUrl(sessionToken: CustomTabsSessionToken, url: Uri?, extras: Bundle?, otherLikelyBundles: MutableList<Bundle>?) = true
        override fun extraCommand(commandName: String, args: Bundle?): Bundle? = null
        override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?) = false
        override fun requestPostMessageChannel(sessionToken: CustomTabsSessionToken, postMessageOrigin: Uri) = false
        override fun postMessage(sessionToken: CustomTabsSessionToken, message: String, extras: Bundle?) = 0
        override fun validateRelationship(sessionToken: CustomTabsSessionToken, relation: Int, origin: Uri, extras: Bundle?) = false
        override fun receiveFile(sessionToken: CustomTabsSessionToken, uri: Uri, purpose: Int, extras: Bundle?) = false
        companion object { var session: CustomTabsSessionToken? = null }
    }

    /**
     * Registers a browser package with an activity for http VIEW intents and a service for the
     * Custom Tabs connection action, then makes binding to that service hand back TabsService's
     * binder with onServiceConnected called directly, without waiting for the looper.
     */
    private fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.Tabs")
        val packages = shadowOf(app.packageManager)
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http")
        })
        packages.addServiceIfNotPresent(browser)
        packages.addIntentFilterForService(browser, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        val service = Robolectric.setupService(TabsService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(browser, service.onBind(Intent()))
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true)
    }

    @Test
    fun webSiteLinkOpensACustomTabWithATicket() {
        installBrowser()
        logIn()
        val intent = LinkScheme.buildIntent(app, SpidLink("appwebsite://?redirectUrl=http://127.0.0.1:8089/offers", LinkKind.NATIVE))!!
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val tab = awaitValue { shadowOf(app).nextStartedActivity }
        // The session binder in the tab intent shows the tab was opened on a session with the
        // registered browser, not as a plain link.
        assertNotNull(tab.extras?.getBinder(CustomTabsIntent.EXTRA_SESSION))
        val page = tab.data!!
        assertEquals("/ticket/consume", page.path)
        assertEquals("http://127.0.0.1:8089/offers", page.getQueryParameter("redirect_url"))

        // The ticket opens the user's web session once.
        fun status() = (URL(page.toString()).openConnection() as HttpURLConnection).responseCode
        assertEquals(200, status())
        assertEquals(403, status())

        // Hiding the tab closes the screen.
        TabsService.session!!.callback!!.onNavigationEvent(CustomTabsCallback.TAB_HIDDEN, null)
        // takeIf turns false into null, so the wait ends only once the screen is finishing.
        awaitValue { screen.isFinishing.takeIf { it } }
    }

    @Test
    fun inAppBrowserKeepsItsLinksAndReachesTheBridge() {
        val intent = LinkScheme.buildIntent(app, SpidLink("browser_in_app://http://127.0.0.1:8089/offers", LinkKind.NATIVE))!!
        val screen = Robolectric.buildActivity(ConfirmDialogs::class.java, intent).setup().get()
        // single() fails unless the screen holds exactly one WebFragment.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        val webView = fragment.getWebView()!!
        assertTrue(shadowOf(webView).lastLoadedUrl!!.startsWith("http://127.0.0.1:8089/offers"))
        assertTrue(webView.settings.javaScriptEnabled)

        // The page's script calls the bridge by its name.
        (shadowOf(webView).getJavascriptInterface("AnalyticsWebInterface") as JsBridge).setUserProperty("segment", "gold")
        assertEquals("gold", PianoTracker.Store.userProperties["segment"])

        val client = shadowOf(webView).webViewClient
        // shouldOverrideUrlLoading returning true means the app handled the link itself; false
        // lets the WebView load it.
        fun follow(url: String) = client.shouldOverrideUrlLoading(webView as WebView, url)
        // A page of the site stays in the WebView.
        assertFalse(follow("http://127.0.0.1:8089/offers/2"))
        // The external pattern opens outside.
        assertTrue(follow("http://127.0.0.1:8089/external/terms.html"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        // A link of the app's own schemes opens its screen through the link screen.
        assertTrue(follow("more://"))
        val native = shadowOf(app).nextStartedActivity
        assertEquals("more://", (native.getSerializableExtra(BrowserIntents.EXTRA_LINK) as SpidLink).url)
        Robolectric.buildActivity(BrowserIntents::class.java, native).setup()
        assertEquals(SettingsActivity::class.java.name, awaitValue { shadowOf(app).nextStartedActivity }.component?.className)
        // The finish pattern closes the browser back to the app.
        assertTrue(follow("http://127.0.0.1:8089/feature/finish"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun externalLinkOpensTheBrowser() {
        val intent = LinkScheme.buildIntent(app, SpidLink("external_browser://https://example.org/news", LinkKind.NATIVE))!!
        val screen = Robolectric.buildActivity(ExternalLinkActivity::class.java, intent).setup().get()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://example.org/news", started.dataString)
        assertTrue(screen.isFinishing)

        // With Custom Tabs on, the user confirms leaving the app first.
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "CUSTOM_TABS")))
        val asking = Robolectric.buildActivity(ExternalLinkActivity::class.java, intent).setup().get()
        // firstOrNull and the safe calls give null until the dialog fragment and its view exist,
        // so the value is the validate button once shown.
        val confirm = awaitValue { asking.supportFragmentManager.fragments.filterIsInstance<ChoiceDialog>().firstOrNull()?.view?.findViewById<View>(R.id.validate) }
        assertFalse(asking.isFinishing)
        confirm.performClick()
        assertEquals("https://example.org/news", shadowOf(app).nextStartedActivity.dataString)
        assertTrue(asking.isFinishing)
    }
}
