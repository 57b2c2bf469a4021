package app.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import bankserver.BankServer
import com.cic_prod.epasal.R
import com.e_i.bad.controls.activities.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** J29-J30: onboarding and consent screens, reached from StartActivity's routing and read back by it. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    private val server = BankServer()

    @Before
    fun newInstall() {
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
        // A new install: nothing stored (the store outlives a test in this JVM), no server menu.
        PreferenceStore.editor?.clear()?.commit()
        PreferenceStore.clearAll()
        BottomNavigation.helper.rebuildTabs(null)
    }

    @After
    fun stop() {
        BottomNavigation.helper.rebuildTabs(null)
        server.stop()
    }

    private fun menu(vararg features: String) =
        BottomNavigation.helper.rebuildTabs(features.map { MenuItem2(featureId = it) })

    /** The screen StartActivity sends to once its startup request has answered. */
    private fun routed(): Intent {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.proceedToNext()
        return shadowOf(start).nextStartedActivity
    }

    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper() }

    private fun open(intent: Intent): OnboardingActivity =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().visible().get().also { idle() }

    private fun screen(activity: OnboardingActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) as OnboardingFragment

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Its validate button (added last) or its cancel button (added first). */
    private fun button(fragment: OnboardingFragment, primary: Boolean) =
        views(fragment.requireView()).filter { it.id == R.id.lisa_button }.let { if (primary) it.last() else it.first() }

    /** The terms page embedded in the screen finishes loading. */
    private fun loadTerms(terms: OnboardingFragment) {
        val web = terms.childFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        shadowOf(web.getWebView()).performSuccessfulPageLoadClientCallbacks()
        idle()
    }

    private fun routedScreen(): Any? = routed().let { it.getSerializableExtra("SCREEN_EXTRA") ?: it.component?.className }

    @Test
    fun onboardingIsShownOnceThenStartGoesToLogin() {
        menu("ONBOARDING_ALLOWED", "LANGUAGE_SELECTION", "WELCOME_FIRST")
        val onboarding = open(routed())
        // Language: one button per language of the legal documents.
        val english = onboarding.getString(R.string.title_lang_english)
        views(onboarding.window.decorView).filterIsInstance<TextView>().single { it.text == english }.performClick()
        idle()
        assertEquals(AppPrefs.Language.ENGLISH, AppPrefs.getSavedLanguage())
        // Welcome, then the terms, as no consent is recorded yet.
        val welcome = screen(onboarding)
        assertTrue(welcome is WelcomeFragment2)
        button(welcome, true).performClick()
        idle()
        // Terms: accepted once the page has loaded.
        val terms = screen(onboarding)
        assertTrue(terms is CookiesConsentFragment)
        assertFalse(button(terms, true).isEnabled)
        loadTerms(terms)
        button(terms, true).performClick()
        idle()
        assertTrue(onboarding.isFinishing)
        assertEquals(StartActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        assertTrue(ConsentPrefs().hasConsentRecord())
        assertEquals(LoginActivity::class.java.name, routedScreen())
    }

    @Test
    fun analyticsConsentRefusedIsNotAskedAgain() {
        menu("ANALYTICS_CONSENT_REQUIRED")
        assertEquals(AuthType.ANALYTICS, routedScreen())
        val activity = open(routed())
        val consent = screen(activity)
        assertFalse(button(consent, true).isEnabled)
        consent.requireView().findViewById<CompoundButton>(R.id.check).performClick()
        assertTrue(button(consent, true).isEnabled)
        button(consent, false).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(LoginActivity::class.java.name, routedScreen())
    }

    @Test
    fun cookieConsentIsAskedUntilGivenAndAgainOnceExpired() {
        menu("NEW_CONSENT")
        // Nothing accepted yet counts as expired.
        assertEquals(AuthType.COOKIES_CONSENT, routedScreen())
        var activity = open(routed())
        button(screen(activity), true).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(ConsentState.TrackerConfig.OPTIN, ConsentRegistry.getConsent())
        assertEquals(LoginActivity::class.java.name, routedScreen())
        // A consent older than its duration (in days) is asked again; refusing it also goes on.
        ConsentPrefs().setConsentDuration(1)
        PreferenceStore.putObject(ConsentKeys.getValidatedTermsDateKey(), DateValue(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)))
        assertEquals(AuthType.COOKIES_CONSENT, routedScreen())
        activity = open(routed())
        activity.findViewById<View>(R.id.header_action).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(ConsentState.TrackerConfig.EXEMPT, ConsentRegistry.getConsent())
        assertEquals(LoginActivity::class.java.name, routedScreen())
    }
}
