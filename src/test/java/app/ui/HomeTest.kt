package app.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import bankserver.BankServer
import com.cic_prod.epasal.R
import com.google.firebase.provider.FirebaseInitProvider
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
import java.util.Collections

/** J34-J37: the home dashboard after login, its menus, tabs, sheets and navigation stack. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private val server = BankServer()
    private val application get() = RuntimeEnvironment.getApplication()

    private fun await(subscribe: (MutableList<AuthResult>) -> Unit): AuthResult {
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        subscribe(results)
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            synchronized(results) { results.firstOrNull { it is AuthSuccess || it is AuthError } }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no result in 15 s: $results")
    }

    /** The state a password login leaves: the session user, the started session, the server's menu in the tab bar. */
    @Before
    fun logIn() {
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
        BottomNavigation.TabState.reset()
        val login = await { results ->
            LoginRepository().ide("demo1", "Azerty123", savedUserId = "demo1").observable.subscribe({ results.add(it) }, { results.add(AuthError(it)) })
        } as AuthSuccess
        AppSession.setUser((login.response as ResultEnvelope).user)
        SessionManager.start()
        assertTrue(await { results -> StreamCache.subscribe(MenuStreamFactory().createMenuStream(null), ResultListener2 { _, r -> results.add(r) }) } is AuthSuccess)
    }

    @After
    fun stopServer() = server.stop()

    private fun startedScreen(): String? = shadowOf(application).nextStartedActivity?.component?.className

    /** J34: the login's home intent opens the dashboard with the menu's tabs and the services card. */
    @Test
    fun homeShowsTheMenuTabsAndItsCardOpensTheServices() {
        val intent = BottomNavigation.homeMenu()?.intent ?: HomeActivity.createIntent(application)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertNull(startedScreen())
        val navigation = home.findViewById<BottomNavigation>(R.id.navigation)
        assertEquals(listOf("Home", "Services", "Profile"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        val cards = home.findViewById<ViewGroup>(R.id.home_card_holder)
        val card = cards.findViewById<View>(R.id.title).parent as View
        card.performClick()
        assertEquals(LoadingActivity::class.java.name, startedScreen())
    }
}
