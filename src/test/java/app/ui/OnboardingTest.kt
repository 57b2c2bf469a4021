/*
 * Drives the onboarding, consent, new-features, user-id and explanation screens under Robolectric
 * against a local BankServer, checking where StartActivity routes before and after each one. Each
 * test sets the server menu's features, lets a fresh StartActivity pick its next screen, opens
 * that intent, clicks buttons found by walking the view tree, and idles the main looper so
 * fragment changes and stored preferences settle. Setup starts the server and clears the store and
 * menu; teardown clears the menu and stops the server, so no test sees another's state.
 */
package app.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import bankserver.BankServer
import com.cic_prod.epasal.R
import com.e_i.bad.controls.activities.StartActivity
import com.google.firebase.FirebaseApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import java.util.concurrent.TimeUnit

/** Onboarding and consent screens, reached from StartActivity's routing and read back by it. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {

    /**
     * One server per test instance: it is given the app's strings.xml and started in newInstall,
     * then stopped in stop after each test.
     */
    private val server = BankServer()
    private val application get() = RuntimeEnvironment.getApplication()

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
        // Clears the menu again so the features set by a test do not reach whatever runs next in
        // this JVM.
        BottomNavigation.helper.rebuildTabs(null)
        server.stop()
    }

    /**
     * Replaces the server menu with one item per feature id; the routing reads these, e.g.
     * menu("NEW_CONSENT") makes routedScreen() give AuthType.COOKIES_CONSENT.
     */
    private fun menu(vararg features: String) =
        BottomNavigation.helper.rebuildTabs(features.map { MenuItem2(featureId = it) })

    /** The screen StartActivity sends to once its startup request has answered. */
    private fun routed(): Intent {
        // A new StartActivity on each call, so a call after a screen finishes re-reads the stored
        // state; nextStartedActivity also takes the intent off the queue.
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.proceedToNext()
        return shadowOf(start).nextStartedActivity
    }

    /**
     * Five passes drain tasks posted by tasks of an earlier pass, such as a fragment replacement
     * followed by a finish.
     */
    private fun idle() = repeat(5) { ShadowLooper.idleMainLooper() }

    private fun open(intent: Intent): OnboardingActivity =
        Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().visible().get().also { idle() }

    /**
     * The cast throws if the holder shows anything else, so a wrong routing fails the test here.
     */
    private fun screen(activity: OnboardingActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.fragment_holder) as OnboardingFragment

    /**
     * Depth-first, each parent before its children, so the list follows the order views were
     * added, which button relies on.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Its validate button (added last) or its cancel button (added first). */
    private fun button(fragment: OnboardingFragment, primary: Boolean) =
        views(fragment.requireView()).filter { it.id == R.id.lisa_button }.let { if (primary) it.last() else it.first() }

    /** The terms page embedded in the screen finishes loading. */
    private fun loadTerms(terms: OnboardingFragment) {
        // single() fails the test if the terms screen embeds no WebFragment or more than one.
        val web = terms.childFragmentManager.fragments.filterIsInstance<WebFragment>().single()
        // Fires the page-loaded callbacks, which the accept button waits for (it is checked
        // disabled just before).
        shadowOf(web.getWebView()).performSuccessfulPageLoadClientCallbacks()
        idle()
    }

    /**
     * Prefers the SCREEN_EXTRA, an AuthType for screens shown inside OnboardingActivity; otherwise
     * the started activity's class name, such as LoginActivity.
     */
    private fun routedScreen(): Any? = routed().let { it.getSerializableExtra("SCREEN_EXTRA") ?: it.component?.className }

    @Test
    fun onboardingIsShownOnceThenStartGoesToLogin() {
        menu("ONBOARDING_ALLOWED", "LANGUAGE_SELECTION", "WELCOME_FIRST")
        // With ONBOARDING_ALLOWED in the menu, the routed intent itself opens the onboarding
        // activity.
        val onboarding = open(routed())
        // Language: one button per language of the legal documents.
        val english = onboarding.getString(R.string.title_lang_english)
        // single requires exactly one text in the window equal to the English label.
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
        // Accepting the terms finishes onboarding and restarts StartActivity, which now finds a
        // consent record and routes to login.
        assertTrue(onboarding.isFinishing)
        assertEquals(StartActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component?.className)
        assertTrue(ConsentPrefs().hasConsentRecord())
        assertEquals(LoginActivity::class.java.name, routedScreen())
    }

    @Test
    fun analyticsConsentRefusedIsNotAskedAgain() {
        menu("ANALYTICS_CONSENT_REQUIRED")
        assertEquals(AuthType.ANALYTICS, routedScreen())
        // routed() builds another StartActivity, repeating the routing checked just above.
        val activity = open(routed())
        val consent = screen(activity)
        assertFalse(button(consent, true).isEnabled)
        // Ticking the box enables validate, yet the test then presses cancel to refuse.
        consent.requireView().findViewById<CompoundButton>(R.id.check).performClick()
        assertTrue(button(consent, true).isEnabled)
        button(consent, false).performClick()
        idle()
        assertTrue(activity.isFinishing)
        // The refusal is stored, so routing no longer stops at the analytics consent.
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
        // Validating records the opt-in.
        assertEquals(ConsentState.TrackerConfig.OPTIN, ConsentRegistry.getConsent())
        assertEquals(LoginActivity::class.java.name, routedScreen())
        // A consent older than its duration (in days) is asked again; refusing it also goes on.
        ConsentPrefs().setConsentDuration(1)
        PreferenceStore.putObject(ConsentKeys.getValidatedTermsDateKey(), DateValue(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)))
        assertEquals(AuthType.COOKIES_CONSENT, routedScreen())
        activity = open(routed())
        // The header action refuses, which is recorded as EXEMPT and still lets the routing go on
        // to login.
        activity.findViewById<View>(R.id.header_action).performClick()
        idle()
        assertTrue(activity.isFinishing)
        assertEquals(ConsentState.TrackerConfig.EXEMPT, ConsentRegistry.getConsent())
        assertEquals(LoginActivity::class.java.name, routedScreen())
    }

    /**
     * Only views currently shown count, so texts of hidden views are left out.
     */
    private fun texts(v: View) = views(v).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    @Test
    fun newFeaturesAreSlidThroughOnce() {
        // What the login's new-features request brings (workflow NEW_FEATURES_WORKFLOW), handed on as the login does.
        FirebaseApp.initializeApp(application)
        // The casts throw if the request does not succeed with a new-features workflow response.
        val features = (SecurityDevice.result(NewFeaturesRepository().newFeaturesStream()) as AuthSuccess).response as NewFeaturesWorkflowResponse
        // Before the slides are finished the features are not yet seen.
        assertFalse(NewFeaturesRepository().hasSeenNewFeatures())
        val slides = OnboardingActivity.createIntent(application, AuthType.PROMOTE_FEATURE_SLIDER, features)
        val onboarding = open(slides)
        val slider = screen(onboarding) as OnboardingListFragment
        val pager = slider.requireView().findViewById<ViewPager>(R.id.viewpager)
        // Two slides: the first press moves to page 1 and relabels the button as done; the second
        // press finishes the activity.
        assertEquals(2, pager.adapter!!.count)
        assertTrue("Instant transfers" in texts(pager))
        button(slider, true).performClick()
        idle()
        assertEquals(1, pager.currentItem)
        assertEquals(onboarding.getString(R.string.btn_done), slider.primaryButton!!.button!!.text.toString())
        button(slider, true).performClick()
        idle()
        assertTrue(onboarding.isFinishing)
        // Seen: the same version read at the next login leaves them seen.
        SecurityDevice.result(NewFeaturesRepository().newFeaturesStream())
        assertTrue(NewFeaturesRepository().hasSeenNewFeatures())
    }

    @Test
    fun userIdMigrationShowsTheBankInformationAndClosesOnCancel() {
        val onboarding = open(ChangeUserIdIntents.newIntent(application))
        val info = screen(onboarding)
        assertTrue(info is BankInfoFragment)
        val text = info.requireView().findViewById<TextView>(R.id.text).text.toString()
        // Both the app's name and its main url must appear in the bank information text.
        assertTrue(text.contains(onboarding.getString(com.cyvaren.R.string.app_name)) && text.contains(onboarding.getString(R.string.main_url)))
        button(info, false).performClick()
        idle()
        assertTrue(onboarding.isFinishing)
    }

    @Test
    fun explanationScreensGoOnToTheScreenTheyExplain() {
        // A missing secured contact (link from the server): the update screen opens the contact update page.
        val intent = LinkScheme.buildIntent(application, SpidLink("missing_secured_contact_information", LinkKind.NATIVE))!!
        val update = Robolectric.buildActivity(ScreenActivity::class.java, intent).setup().visible().get()
        idle()
        update.findViewById<Button>(R.id.validate).performClick()
        // The page opened carries its parameters in the link passed as the
        // BrowserIntents.EXTRA_LINK extra.
        val page = shadowOf(update).nextStartedActivity.getSerializableExtra(BrowserIntents.EXTRA_LINK) as SpidLink
        assertEquals(mapOf("action" to "update-coordinates", "origin" to "login"), page.parameters)
        // OTP delivery explained (enrolment answer 20003): its button goes on to the delivery.
        val next = Intent(application, OtpDeliveryActivity::class.java)
        val explanation = Robolectric.buildActivity(OnboardingActivity2::class.java,
            OnboardingActivity2.createIntent(application, "Title", "Subtitle", R.drawable.re_ic_no_notifications, "Continue", "Footer", next)).setup().visible().get()
        idle()
        assertTrue("Subtitle" in texts(explanation.window.decorView))
        explanation.findViewById<Button>(R.id.validate).performClick()
        assertEquals(OtpDeliveryActivity::class.java.name, shadowOf(explanation).nextStartedActivity.component?.className)
    }
}
