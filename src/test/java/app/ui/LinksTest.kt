package app.ui

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.cic_prod.epasal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** App links (DeepLinkActivity) and the app's own URL schemes (LinkScheme through the SPID link chain). */
@RunWith(RobolectricTestRunner::class)
class LinksTest : ServerTest() {

    private val app get() = RuntimeEnvironment.getApplication()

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
        // A second link handed to the running screen is routed in its turn, not the first one again.
        val running = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/fr/secure-transfer?amount=12"))).setup()
        nextStarted()
        running.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://127.0.0.1/fr/secure-transfer?amount=30")))
        assertEquals("30", (nextStarted()!!.getSerializableExtra("DEEP_LINK_PARAMETERS") as Map<*, *>)["amount"])

        // The transfer's end page opens in the in-app browser.
        val completed = openAppLink("https://127.0.0.1/transfer-completed")!!
        assertEquals(ConfirmDialogs::class.java.name, completed.component?.className)
        assertEquals("https://127.0.0.1/transfer-completed", completed.getStringExtra("EXTRA_URL"))

        // LyfPay's sign-in answer goes to the LyfPay module.
        val lyfPay = openAppLink("https://127.0.0.1/fr/lyf-redirect-to-bad.html?code=abc")!!
        assertEquals(FragmentContainerActivity::class.java.name, lyfPay.component?.className)
        assertEquals("https://127.0.0.1/fr/lyf-redirect-to-bad.html?code=abc", lyfPay.getParcelableExtra<Intent>("INTENT_EXTRA")?.dataString)

        // A universal link the service doesn't know opens in the web view.
        val unknown = openAppLink("https://127.0.0.1/universal-links/unknown")!!
        assertEquals(FragmentHostActivity::class.java.name, unknown.component?.className)
        assertEquals("https://127.0.0.1/universal-links/unknown", unknown.getStringExtra("url"))
        val web = Robolectric.buildActivity(FragmentHostActivity::class.java, unknown).setup().get()
        val page = (web.currentFragment as UrlWebFragment).webView
        // The page's own links stay in it; a link of the app's schemes opens natively, through the link screen.
        fun follow(url: String) = shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, url)
        assertFalse(follow("https://127.0.0.1/universal-links/unknown/2"))
        assertTrue(follow("more://"))
        val native = nextStarted()!!
        assertEquals("more://", (native.getSerializableExtra(BrowserIntents.EXTRA_LINK) as SpidLink).url)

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
            "home" to HomeActivity::class.java.name,
            "otp_success://" to HomeActivity::class.java.name,
            "touchid_success" to InfoActivity::class.java.name,
            "password_change://" to PasswordChangeActivity::class.java.name,
            "need_help://" to LoadingActivity::class.java.name,
            "missing_secured_contact_information" to ScreenActivity::class.java.name,
            "secure_inapp" to ParametersScreen::class.java.name,
            "security_transaction_to_confirm://" to TransactionActivity::class.java.name,
        )
        screens.forEach { (url, screen) -> assertEquals(url, screen, openScheme(url)?.component?.className) }
        // The callback form gets the link's message as written.
        assertEquals("Call me", openScheme("webcallback://?message=Call%20me")?.getStringExtra("EXTRA_MESSAGE"))
        // tel: is one of the SPID engine's own link types: the dialer gets the number.
        assertEquals("tel:0612345678", openScheme("tel:0612345678")?.dataString)
    }

    @Test
    fun settingsSchemesShowTheirOwnScreens() {
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
        val screens = mapOf(
            "privacy://" to PrivacyFragment::class.java,
            "security_options://" to SecurityFragment::class.java,
            "operation_details_settings://" to SecurityInfoFragment::class.java,
            "security_menu://" to SecurityFragment::class.java,
            "push_preferences://" to NotificationsFragment::class.java,
            "profile://" to SettingsListFragment::class.java,
        )
        screens.forEach { (url, fragment) ->
            val intent = openScheme(url)!!
            @Suppress("UNCHECKED_CAST")
            val activity = Class.forName(intent.component!!.className) as Class<out FragmentActivity>
            val screen = Robolectric.buildActivity(activity, intent).setup().visible().get()
            await { screen.supportFragmentManager.fragments.any { it.javaClass == fragment } }
        }
        // The privacy settings show their rows, the analytics opt-in with its switch.
        val privacy = Robolectric.buildActivity(FragmentHostActivity::class.java, openScheme("privacy://")).setup().visible().get()
        await { views(privacy.window.decorView).any { it is SettingToggleView && it.isShown } }
    }

    /** Pages of the bank's site: the SPID page loader gets the page's address, or the in-app browser opens it. */
    @Test
    fun webPageSchemesOpenTheirPages() {
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
        val pages = mapOf(
            "support://" to R.string.url_support_webview,
            "opposition://" to R.string.oppose_bkeway_card_webview,
            "customize_accounts://" to R.string.url_pfm_customize_accounts_webview,
            "phone_numbers://" to R.string.url_parameters_contacts_lyf_page,
            "other_application://" to R.string.url_other_money_management_apps_webview,
        )
        pages.forEach { (url, page) ->
            val opened = openScheme(url)!!
            assertEquals(url, BrowserIntents::class.java.name, opened.component?.className)
            assertEquals(url, app.getString(page), (opened.getSerializableExtra(BrowserIntents.EXTRA_LINK) as SpidLink).url)
        }
        val security = Robolectric.buildActivity(ConfirmDialogs::class.java, openScheme("infos_securite://")).setup().get()
        val web = security.supportFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        assertTrue(shadowOf(web.getWebView()).lastLoadedUrl!!.startsWith(app.getString(R.string.infos_securite_webview)))
        assertEquals(ConfirmDialogs::class.java.name, openScheme("privacy_policies://")?.component?.className)
    }

    /** Features that no module of this app serves: their links show the feature router's error screen. */
    @Test
    fun schemesOfFeaturesWithoutAModuleShowTheErrorScreen() {
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
        listOf("expenses://", "msgs://", "chat://", "offers://", "account://", "manage_contacts://", "econstat://", "load_data://").forEach { url ->
            val opened = openScheme(url)!!
            assertEquals(url, FragmentContainerActivity::class.java.name, opened.component?.className)
            val screen = Robolectric.buildActivity(FragmentContainerActivity::class.java, opened).setup().visible().get()
            assertTrue(url, screen.supportFragmentManager.fragments.single() is ScreenFragment)
        }
        // The store's page of an app, when the app itself is not installed.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", openScheme("rate_app://")?.dataString)
        assertEquals(Intent.ACTION_VIEW, openScheme("payconiq://")?.action)
    }


    /** Links that act through the link screen's fragment: a message form, another app's screen, the logout. */
    @Test
    fun schemesActingWithoutAScreenOfTheirOwn() {
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
        val compose = openScheme("contact://?title=Card&subject=Lost&message=Help")!!
        assertEquals(ComposeActivity::class.java.name, compose.component?.className)
        assertEquals("Lost", compose.getBundleExtra("BUNDLE_EXTRA_KEY")?.getString("EXTRA_SUBJECT"))
        // intent:// names another app's screen and hands it the link's query; this app's screens that aren't exported are refused.
        val other = openScheme("intent://org.example.app/org.example.app.Main?code=42")!!
        assertEquals("org.example.app.Main", other.component?.className)
        assertEquals("42", other.getStringExtra("code"))
        assertNull(openScheme("intent://com.cic_prod.epasal/app.ui.HomeActivity", waitMs = 1000))
        openScheme("logout://", waitMs = 1000)
        assertFalse(SessionManager.isSessionActive())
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
