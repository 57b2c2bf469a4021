/*
 * Checks the app's launch path under Robolectric against the server the ServerTest base holds: the
 * splash, the toast and retry button when that server is stopped, where StartActivity routes given
 * the menu and the onboarding preference, and the ids MainApplication builds from preferences.
 */
package app.ui

import android.view.View
import com.cic_prod.epasal.R
import com.e_i.bad.controls.activities.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The app starts from its manifest: MainApplication, then the launcher StartActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {

    @Test
    fun appStartsWithItsSplash() {
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // Runs the tasks queued on the main looper during setup, so the splash view is looked up
        // after them.
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.findViewById<View>(R.id.splash_img))
    }

    @Test
    fun failedStartupShowsItsErrorAndRetry() {
        // Stopping the server first makes every startup request meet a refused connection.
        server.stop()
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val retry = activity.findViewById<View>(R.id.retry)
        // The HTTP client tries a refused connection 5 more times, 2 s apart, before failing.
        await(20_000) { retry.visibility == View.VISIBLE }
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun routesToLoginUnlessTheMenuAllowsOnboarding() {
        assertEquals(LoginActivity::class.java.name, nextScreen())
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "ONBOARDING_ALLOWED")))
        assertEquals(OnboardingActivity::class.java.name, nextScreen())
        // Once onboarding is marked seen, routing goes back to login even though the menu still
        // carries the onboarding feature.
        ConsentPrefs().markOnBoardingSeen()
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

    /**
     * Builds a fresh StartActivity and returns the class name of the activity its proceedToNext
     * started, or null if it started none.
     */
    private fun nextScreen(): String? {
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        activity.proceedToNext()
        return shadowOf(activity).nextStartedActivity?.component?.className
    }

    @Test
    fun protocolAndPlatformFollowThePreferences() {
        val app = RuntimeEnvironment.getApplication() as MainApplication
        Robolectric.buildActivity(StartActivity::class.java).setup()
        assertEquals("3", app.getPlatformId())
        assertEquals("1", app.getAccountType())
        assertTrue(app.getCustomId().startsWith("auto_logout=NO\n"))
        // getCustomId is read again after the change, so its auto_logout line follows the stored
        // preference.
        PreferenceStore.putObject("DECONNEXION_AUTOMATIC", true)
        assertTrue(app.getCustomId().startsWith("auto_logout=YES\n"))
    }
}
