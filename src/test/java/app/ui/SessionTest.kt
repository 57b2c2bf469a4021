package app.ui

import com.cic_prod.epasal.R
import com.e_i.bad.controls.activities.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.Locale
import app.SessionManager as SessionWorkerRefresh
import java.util.concurrent.TimeUnit

/** AppSession's inactivity timeout, its ping, and the (remote) logout back to the start. */
@RunWith(RobolectricTestRunner::class)
class SessionTest : ServerTest() {

    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startSession() {
        // What the login (LoginRepository) does once identified: set the user, start the session.
        AppSession.setUser(UserProfile().apply { id = "user1" })
        SessionManager.start()
    }

    /** The session sat idle for the given minutes (its clock is the wall clock, so it is moved back). */
    private fun idleFor(minutes: Long) {
        val field = SessionManager::class.java.getDeclaredField("lastActivity").apply { isAccessible = true }
        field.setLong(AppSession, System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(minutes))
    }

    private fun startedScreen(): String? = shadowOf(application).nextStartedActivity?.component?.className

    private fun sessionWork() = WorkManager.getInstance(application)
        .getWorkInfosForUniqueWork(SessionManager.SESSION_WORK).get().map { it.state }

    @Test
    fun idleSessionTimesOutUnlessPinged() {
        await { sessionWork() == listOf(WorkInfo.State.ENQUEUED) }
        val timeout = FeatureChecks.getSessionTimeoutMinutes()
        // The worker's refresh pings the server and restarts the timer of a live session.
        idleFor(timeout - 1)
        SessionWorkerRefresh.refresh(true)
        AppSettings.onForegroundChange(true) // FragmentHostActivity3.onPause, then onResume
        AppSettings.onForegroundChange(false)
        assertTrue(SessionManager.isSessionActive())

        idleFor(timeout + 1)
        assertFalse(SessionManager.isSessionActive())
        AppSettings.onForegroundChange(false)
        await { !AppSession.hasSession() }
        assertEquals(StartActivity::class.java.name, startedScreen())
        await { sessionWork() == listOf(WorkInfo.State.CANCELLED) }
    }

    /** The app's lifecycle callbacks are registered at start: a resumed screen gets the saved language back. */
    @Test
    fun resumedScreenTakesTheSavedLanguage() {
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "STORED_LANGUAGE")))
        PrefsHelper.setLanguage(application, AppPrefs.Language.FRENCH)
        val saved = PrefsHelper.getLocale()
        AppSession.setLocale(application, Locale.GERMAN)
        val screen = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals(saved, screen.resources.configuration.locale)
    }

    @Test
    fun remoteLogoutEndsTheSessionAndReturnsToStart() {
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "REMOTE_LOGOUT"), MenuItem2(featureId = "DISCONNECT")))
        CookieStore.setCookie(application.getString(R.string.hp_base), "JSESSIONID=abc")
        SessionManager.logout()
        assertEquals(StartActivity::class.java.name, startedScreen())
        await { !AppSession.hasSession() }
    }

    /** The LyfPay module's links reach its router only while the server menu enables it. */
    @Test
    fun flagOffHidesTheLyfPayModule() {
        val link = SpidLink("lyfpay://pay", LinkKind.NATIVE)
        val off = LinkScheme.buildIntent(application, link)?.component?.className
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "LYF_PAY")))
        val on = LinkScheme.buildIntent(application, link)?.component?.className
        assertEquals(FragmentContainerActivity::class.java.name, on)
        assertNotEquals(on, off)
    }
}
