package app.ui

import android.view.View
import bankserver.BankServer
import com.cic_prod.epasal.R
import com.e_i.bad.controls.activities.StartActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The app starts from its manifest: MainApplication, then the launcher StartActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    private val server = BankServer()

    @Before
    fun startServer() {
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun appStartsWithItsSplash() {
        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        assertNotNull(activity.findViewById<View>(R.id.splash_img))
    }

    @Test
    fun failedStartupShowsItsErrorAndRetry() {
        server.stop()
        val activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val retry = activity.findViewById<View>(R.id.retry)
        // The HTTP client tries a refused connection 5 more times, 2 s apart, before failing.
        val end = System.currentTimeMillis() + 20_000
        while (retry.visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        assertEquals(View.VISIBLE, retry.visibility)
        assertNotNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun routesToLoginUnlessTheMenuAllowsOnboarding() {
        assertEquals(LoginActivity::class.java.name, nextScreen())
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "ONBOARDING_ALLOWED")))
        assertEquals(OnboardingActivity::class.java.name, nextScreen())
        ConsentPrefs().markOnBoardingSeen()
        assertEquals(LoginActivity::class.java.name, nextScreen())
    }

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
        PreferenceStore.putObject("DECONNEXION_AUTOMATIC", true)
        assertTrue(app.getCustomId().startsWith("auto_logout=YES\n"))
    }
}
