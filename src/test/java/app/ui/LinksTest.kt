package app.ui

import android.content.Intent
import android.net.Uri
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** J38-J39: app links (DeepLinkActivity) and the app's own URL schemes (LinkScheme through the SPID link chain). */
@RunWith(RobolectricTestRunner::class)
class LinksTest {

    private val server = BankServer()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
    }

    @After
    fun stopServer() = server.stop()

    private fun nextStarted(waitMs: Long = 5000): Intent? {
        val end = System.currentTimeMillis() + waitMs
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            shadowOf(app).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    /** The link as a browser hands it over: the manifest's filter picks the screen, which routes it. */
    private fun openAppLink(url: String): Intent? {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.resolveActivity(intent, 0) ?: return null
        assertEquals(DeepLinkActivity::class.java.name, target.activityInfo.name)
        Robolectric.buildActivity(DeepLinkActivity::class.java, intent).setup()
        return nextStarted()
    }

    @Test
    fun appLinksOpenTheirScreensThroughTheLogin() {
        // A universal link: the app links service names the application, opened after the login.
        val universal = openAppLink("https://127.0.0.1/universal-links?campaign=spring")!!
        assertEquals(LoginActivity::class.java.name, universal.component?.className)
        val request = universal.getSerializableExtra("EXTRA_OAUTH2_PRECHECK_DATA") as AuthRequest
        assertEquals("Bank", request.client?.name)
        assertEquals("http://127.0.0.1:8089/apps/universal-links?campaign=spring", request.postAuthenticationApplication?.url)

        // A transfer link: the login carries the link's parameters and its address.
        val transfer = openAppLink("https://127.0.0.1/fr/secure-transfer?amount=12")!!
        assertEquals(LoginActivity::class.java.name, transfer.component?.className)
        val params = transfer.getSerializableExtra("DEEP_LINK_PARAMETERS") as Map<*, *>
        assertEquals("12", params["amount"])
        assertEquals("https://127.0.0.1/fr/secure-transfer", params["intent_uri"])

        // The transfer's end page opens in the in-app browser.
        val completed = openAppLink("https://127.0.0.1/transfer-completed")!!
        assertEquals(ConfirmDialogs::class.java.name, completed.component?.className)
        assertEquals("https://127.0.0.1/transfer-completed", completed.getStringExtra("EXTRA_URL"))

        // LyfPay's sign-in answer goes to the LyfPay module.
        val lyfPay = openAppLink("https://127.0.0.1/fr/lyf-redirect-to-bad.html?code=abc")!!
        assertEquals(FragmentContainerActivity::class.java.name, lyfPay.component?.className)

        // A universal link the service doesn't know opens in the web view.
        val unknown = openAppLink("https://127.0.0.1/universal-links/unknown")!!
        assertEquals(FragmentHostActivity::class.java.name, unknown.component?.className)
        assertEquals("https://127.0.0.1/universal-links/unknown", unknown.getStringExtra("url"))
        val web = Robolectric.buildActivity(FragmentHostActivity::class.java, unknown).setup().get()
        assertTrue(web.currentFragment is UrlWebFragment)

        // A path the app doesn't read is not its link.
        assertNull(openAppLink("https://127.0.0.1/fr/other"))
    }

    /** A native link as a push or a server page hands it to the loading screen, then to its screen. */
    private fun openScheme(url: String, waitMs: Long = 5000): Intent? {
        val loading = Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(SpidLink(url, LinkKind.NATIVE))).setup().get()
        assertTrue(loading.isFinishing)
        val page = nextStarted()!!
        assertEquals(BrowserIntents::class.java.name, page.component?.className)
        Robolectric.buildActivity(BrowserIntents::class.java, page).setup()
        return nextStarted(waitMs)
    }

    @Test
    fun appSchemesOpenTheirScreens() {
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
        val screens = mapOf(
            "more://" to SettingsActivity::class.java.name,
            "security_enrolment://" to OnboardingEnrolmentActivity::class.java.name,
            "webcallback://?message=Call%20me" to CallbackScreen::class.java.name,
            "browser_in_app://http://127.0.0.1:8089/offers" to ConfirmDialogs::class.java.name,
            "external_browser://https://example.org/" to ExternalLinkActivity::class.java.name,
            "spid://http://127.0.0.1:8089/spid/page" to BrowserIntents::class.java.name,
        )
        screens.forEach { (url, screen) -> assertEquals(url, screen, openScheme(url)?.component?.className) }
        // tel: is one of the SPID engine's own link types: the dialer gets the number.
        assertEquals("tel:0612345678", openScheme("tel:0612345678")?.dataString)
    }

    @Test
    fun schemeOfAFeatureOffOrUnknownOpensNothing() {
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
        // LyfPay is off unless the server menu enables it: its link is logged as failed, nothing opens.
        assertNull(openScheme("lyfpay://pay", waitMs = 1000))
        assertNull(openScheme("unknown://page", waitMs = 1000))
    }

    @Test
    fun loadingScreenPutsHomeBeneathTheLinkWithoutASession() {
        Robolectric.buildActivity(SpidLinkLoadingActivity::class.java, SpidLink.createIntent(SpidLink("more://", LinkKind.NATIVE))).setup()
        assertEquals(BrowserIntents::class.java.name, nextStarted()?.component?.className)
        assertEquals(HomeActivity::class.java.name, nextStarted()?.component?.className)
    }
}
