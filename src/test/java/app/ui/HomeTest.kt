package app.ui

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

/** The home dashboard after login with the server's menu, the menus' rows, the sheets and the notice screen's back key. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : ServerTest(firebase = true) {

    private val application get() = RuntimeEnvironment.getApplication()

    /** The state a password login leaves: the session user, the started session, the server's menu in the tab bar. */
    @Before
    fun logIn() {
        BottomNavigation.TabState.reset()
        val login = logInDemo1() as AuthSuccess
        AppSession.setUser((login.response as ResultEnvelope).user)
        SessionManager.start()
        assertTrue(loadMenu() is AuthSuccess)
    }

    private fun startedScreen(): String? = shadowOf(application).nextStartedActivity?.component?.className

    private fun tab(title: String) = BottomNavigation.TabState.getVisibleTabs().first { it.title == title }

    /** Taps the list row showing [text], as a user does. */
    private fun clickRow(screen: Activity, text: String) {
        ShadowLooper.idleMainLooper()
        var row: View = views(screen.window.decorView).first { it is TextView && it.text.toString() == text }
        while (row !is BindableItemView) row = row.parent as View
        row.performClick()
    }

    /** The login's home intent opens the dashboard with the menu's tabs and the services card. */
    @Test
    fun homeShowsTheMenuTabsAndItsCardOpensTheServices() {
        val intent = BottomNavigation.homeMenu()?.intent ?: HomeActivity.createIntent(application)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        assertNull(startedScreen())
        val navigation = home.findViewById<BottomNavigation>(R.id.navigation)
        assertEquals(listOf("Home", "Services", "Profile", "Accounts"), (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() })
        val cards = home.findViewById<ViewGroup>(R.id.home_card_holder)
        var card = cards.findViewById<View>(R.id.title)
        while (!card.hasOnClickListeners()) card = card.parent as View
        card.performClick()
        assertEquals(LoadingActivity::class.java.name, startedScreen())
        navigation.selectedItemId = 1
        assertEquals(LoadingActivity::class.java.name, startedScreen())
    }

    /** A tab showing a server page opens its tab screen, which loads the page and puts it on the navigation stack. */
    @Test
    fun serverPageTabShowsItsPageOnTheNavigationStack() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createIntent(application)).setup().get()
        home.findViewById<BottomNavigation>(R.id.navigation).selectedItemId = 3
        val intent = shadowOf(application).nextStartedActivity
        assertEquals(TabLoadingActivity.SearchTabActivity::class.java.name, intent.component?.className)
        val tab = Robolectric.buildActivity(TabLoadingActivity.SearchTabActivity::class.java, intent).setup().visible().get()
        val shown = { views(tab.window.decorView).any { it is TextView && it.text.toString() == "Current accounts" } }
        await { shown() }
        assertEquals("My accounts", tab.title.toString())
        assertEquals("home", NavigationStack.navigationIds.last())
    }

    /** The services tab's list; a row opens its screen. */
    @Test
    fun serviceRowOpensItsTarget() {
        val services = Robolectric.buildActivity(LoadingActivity::class.java, BottomNavigation.helper.intentOf(tab("Services"))).setup().get()
        clickRow(services, application.getString(R.string.menu_call))
        assertEquals(CallbackScreen::class.java.name, startedScreen())
    }

    /** A menu entry with sub-entries lists them; a sub-entry opens its link's screen. */
    @Test
    fun subMenuRowOpensItsLink() {
        val subMenu = Robolectric.buildActivity(SubMenuActivity::class.java, SubMenuActivity.createIntent(application, tab("Services"))).setup().get()
        assertEquals("Services", subMenu.title.toString())
        clickRow(subMenu, "Call me back")
        assertEquals(CallbackScreen::class.java.name, startedScreen())
    }

    /** The profile tab's menu; a row opens its screen in the fragment host. */
    @Test
    fun profileRowOpensItsScreen() {
        val profile = Robolectric.buildActivity(SettingsActivity::class.java, BottomNavigation.helper.intentOf(tab("Profile"))).setup().get()
        clickRow(profile, application.getString(R.string.settings_category_change_password))
        val next = shadowOf(application).nextStartedActivity
        assertEquals(FragmentHostActivity::class.java.name, next.component?.className)
        assertEquals(SecurityFragment::class.java, next.getSerializableExtra(ActivityLauncher.EXTRA_FRAGMENT_CLASS))
    }

    /** The login workflow's notice screen; the back key asks instead of leaving. */
    @Test
    fun screenActivityBackKeyAsksBeforeLeaving() {
        val screen = Robolectric.buildActivity(ScreenActivity::class.java, ScreenActivity.createIntent(application, ScreenType.NOT_SIGNED_BAD_CONTRACT)).setup().get()
        screen.onBackPressed()
        ShadowLooper.idleMainLooper()
        assertFalse(screen.isFinishing)
        assertTrue(screen.supportFragmentManager.fragments.any { it is BaseDialog })
    }

    /** A contact link's compose screen shows its sheet with the link's texts; closing the sheet leaves the screen. */
    @Test
    fun composeSheetShowsTheLinkTextsAndClosingItLeaves() {
        val extras = Bundle().apply { putString("EXTRA_TITLE", "Contact us"); putString("EXTRA_SUBJECT", "Lost card") }
        val compose = Robolectric.buildActivity(ComposeActivity::class.java, ComposeActivity.createIntent(extras)).setup().get()
        ShadowLooper.idleMainLooper()
        val sheet = compose.supportFragmentManager.fragments.filterIsInstance<SheetDialog<*>>().single()
        val texts = views(sheet.dialog!!.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.containsAll(listOf("Contact us", "Lost card")))
        sheet.dismiss()
        ShadowLooper.idleMainLooper()
        assertTrue(compose.isFinishing)
    }

    /** The attachment action sheet a form item shows; its action reaches the item, and the sheet closes. */
    @Test
    fun actionSheetActionReachesItsTargetAndCloses() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createIntent(application)).setup().get()
        val chosen = ArrayList<String>()
        val sheet = ComponentDsl.viewFactories.provider()
        sheet.content = object : DelegatingTarget() {
            override fun onStart() { chosen.add("camera") }
            override fun onStop() { chosen.add("files") }
        }
        Bundles.showSheet(home, sheet)
        ShadowLooper.idleMainLooper()
        val action = views(sheet.dialog!!.window!!.decorView).first { it is TextView && it.text.toString() == "Appareil photo" }
        (action.parent as View).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("camera"), chosen)
        assertFalse(sheet.isAdded)
    }
}
