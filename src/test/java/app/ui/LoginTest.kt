package app.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.cic_prod.epasal.R
import com.e_i.bad.controls.activities.StartActivity
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowLooper

/** Log in with identifier and password; switch or remove saved users; the splash, help menu and client choice before login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : ServerTest(firebase = true) {

    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // The device lets the app set exact alarms (the login asks for it first).
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // The saved users and the client flag of a login outlive each test in this process: start with none.
        PreferenceStore.put("SAVED_USERS", null)
        PreferenceStore.put("ALREADY_CLIENT", null)
        BottomNavigation.helper.rebuildTabs(emptyList())
    }

    private fun idle(millis: Long, until: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun errorShown(form: PasswordLoginFragment): CharSequence? =
        (form.childFragmentManager.findFragmentByTag("ERROR_DIALOG") as? InfoDialog)?.message

    private fun startedScreens(): List<String> =
        generateSequence { shadowOf(application).nextStartedActivity }.mapNotNull(Intent::getComponent).map { it.className }.toList()

    @Test
    fun logsInWithIdentifierAndPasswordToHome() {
        val activity = openLogin()
        val form = submitLogin(activity, "demo1", "Azerty123")
        // The identifier field says what goes in it as its hint, not as text typing would add to.
        val idInput = form.elements.filterIsInstance<FormItem>().first().editText2!!
        assertEquals(application.getString(R.string.common_identification_label_08e4),
            generateSequence(idInput.parent as View?) { it.parent as? View }.filterIsInstance<TextInputLayout>().first().hint)
        idle(10_000) { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("Alice Martin", AppSession.getUser()?.fullName)
        assertTrue(HomeActivity::class.java.name in startedScreens())
        // The user who logged in is saved for the next start.
        assertEquals(listOf("demo1"), LoginRepository.getSavedUsersList().map { it.id })
    }

    /** demo2's phone isn't enrolled: the login stacks the enrolment screen over home; back from it, home shows with the server's tabs. */
    @Test
    fun unenrolledLoginGoesBackFromEnrolmentToHome() {
        val activity = openLogin()
        submitLogin(activity, "demo2", "Qwerty456")
        idle(10_000) { activity.isFinishing }
        val started = generateSequence { shadowOf(application).nextStartedActivity }.toList()
        val enrolment = Robolectric.buildActivity(OnboardingEnrolmentActivity::class.java,
            started.single { it.component?.className == OnboardingEnrolmentActivity::class.java.name }).setup().get()
        enrolment.onBackPressed()
        awaitValue("exit question") { enrolment.supportFragmentManager.fragments.filterIsInstance<ExitConfirmationDialog>().firstOrNull()?.view }
            .findViewById<View>(R.id.validate).performClick()
        await { enrolment.isFinishing }
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            started.single { it.component?.className == HomeActivity::class.java.name }).setup().visible().get()
        // Every tab of the server's menu shows its title.
        val tabs = views(home.findViewById(R.id.navigation)).filterIsInstance<TextView>().filter { it.isShown }
        assertEquals(listOf("Home", "Services", "Profile", "Accounts"), tabs.map { it.text.toString() })
        assertFalse(home.isFinishing)
    }

    /** With the server's menu of an earlier session (CAPTCHA_ON_LOGIN), a second failure makes the server ask for a captcha; the failing reCAPTCHA client ends in the login's error. */
    @Test
    fun captchaAskedByTheServerEndsInTheLoginsErrorWhenRecaptchaFails() {
        assertTrue(logInDemo1() is AuthSuccess)
        assertTrue(loadMenu() is AuthSuccess)
        PreferenceStore.put("SAVED_USERS", null)
        val activity = openLogin()
        val form = submitLogin(activity, "demo1", "Wrong123")
        idle(10_000) { errorShown(form) != null }
        (form.childFragmentManager.findFragmentByTag("ERROR_DIALOG") as InfoDialog).dismiss()
        // The form keeps what was typed: the user sends it again.
        form.buttons.filterIsInstance<ButtonItem2>().last().button!!.performClick()
        val captchaError = { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<InfoDialog>().firstOrNull()?.message }
        idle(10_000) { captchaError() != null }
        assertEquals(application.getString(R.string.pin_source_label_0668), captchaError())
    }

    @Test
    fun wrongPasswordAndUnknownUserShowTheServersError() {
        for ((id, password) in listOf("demo1" to "Wrong123", "nobody" to "Azerty123")) {
            val activity = openLogin()
            val form = submitLogin(activity, id, password)
            idle(10_000) { errorShown(form) != null }
            assertEquals("Identifier or secret code incorrect", errorShown(form))
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun emptyIdentifierOrPasswordIsRefusedBeforeAnyRequest() {
        for ((id, password) in listOf("" to "Azerty123", "demo1" to "")) {
            val activity = openLogin()
            val form = submitLogin(activity, id, password)
            // A request would come back as the server's error within this time.
            idle(1_500) { errorShown(form) != null }
            assertNull(errorShown(form))
            assertFalse(activity.isFinishing)
        }
    }

    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** Taps the saved user's card of the shown form, which opens the saved-user list. */
    private fun openSwitchUser(activity: LoginActivity): SwitchUserFragment {
        fragments(activity.supportFragmentManager).filterIsInstance<PasswordLoginFragment>().last()
            .elements.filterIsInstance<LoginUserFormItem>().single().container.performClick()
        idle(2_000) { fragments(activity.supportFragmentManager).any { it is SwitchUserFragment && it.isResumed } }
        return fragments(activity.supportFragmentManager).filterIsInstance<SwitchUserFragment>().single()
    }

    private fun cell(list: SwitchUserFragment, position: Int): SwitchUserCell {
        list.recyclerView!!.measure(0, 0)
        list.recyclerView!!.layout(0, 0, 480, 1600)
        return (list.recyclerView!!.findViewHolderForAdapterPosition(position) as ItemViewHolder).container as SwitchUserCell
    }

    private val alice = Account("DEMO1", "Alice Martin", "Alice Martin", "U0000001", type = Account.Type.DEFAULT)
    private val bruno = Account("DEMO2", "Bruno Leroy", "Bruno Leroy", "U0000002", type = Account.Type.DEFAULT)

    @Test
    fun savedUserIsSwitchedTo() {
        PreferenceStore.put("SAVED_USERS", arrayListOf(alice, bruno))
        val activity = openLogin()

        cell(openSwitchUser(activity), 1).performClick()
        idle(2_000) { LoginRepository.getSavedUsersList().firstOrNull()?.id == "DEMO2" }
        assertEquals(listOf("DEMO2", "DEMO1"), LoginRepository.getSavedUsersList().map { it.id })
        val form = fragments(activity.supportFragmentManager).filterIsInstance<PasswordLoginFragment>().last()
        assertEquals("Bruno Leroy", form.elements.filterIsInstance<LoginUserFormItem>().single().userName)
    }

    /** With more saved users than the list shows at once, a tap still switches to the user. */
    @Test
    fun savedUserIsSwitchedToInALongList() {
        PreferenceStore.put("SAVED_USERS", ArrayList(listOf(alice, bruno) +
            (3..40).map { Account("DEMO$it", "User $it", "User $it", "U00000$it", type = Account.Type.DEFAULT) }))
        cell(openSwitchUser(openLogin()), 1).performClick()
        idle(2_000) { LoginRepository.getSavedUsersList().firstOrNull()?.id == "DEMO2" }
        assertEquals(listOf("DEMO2", "DEMO1"), LoginRepository.getSavedUsersList().take(2).map { it.id })
    }

    @Test
    fun savedUserIsRemoved() {
        PreferenceStore.put("SAVED_USERS", arrayListOf(alice, bruno))
        val activity = openLogin()
        val list = openSwitchUser(activity)

        cell(list, 1).findViewById<View>(R.id.action).performClick()
        idle(2_000) { fragments(activity.supportFragmentManager).any { it is ChoiceDialog && it.view != null } }
        fragments(activity.supportFragmentManager).filterIsInstance<ChoiceDialog>().single()
            .requireView().findViewById<View>(R.id.validate).performClick()
        idle(2_000) { list.adapter.items?.size == 2 }
        assertEquals(listOf("DEMO1"), LoginRepository.getSavedUsersList().map { it.id })
        assertEquals(listOf("DEMO1", null), list.adapter.items!!.map { (it.tag as Account).id })
        assertEquals(application.getString(R.string.app_oauth_selected_item), cell(list, 0).rootView.contentDescription)
    }

    @Test
    fun splashOfANewcomerGoesOnToLogin() {
        BottomNavigation.helper.rebuildTabs(listOf("SPLASH_FEATURE", "LOCALIZED_SPLASH").map { MenuItem2(featureId = it) })
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.proceedToNext()
        val splashIntent = shadowOf(start).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splashIntent.component?.className)

        val splash = Robolectric.buildActivity(SplashActivity::class.java, splashIntent).setup().visible().get()
        // A tap skips the animation.
        splash.findViewById<View>(android.R.id.content).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    /** Shows [fragment] in the login screen's holder, the screen opened with the logo at [logoY]: no screen of the app starts it yet. */
    private fun <T : Fragment> showBeforeLogin(fragment: T, logoY: Float? = null): T {
        val host = Robolectric.buildActivity(LoginActivity::class.java, LoginActivity.buildIntent(application, logoY)).setup().visible().get()
        host.supportFragmentManager.beginTransaction().replace(R.id.fragment_holder, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    @Test
    fun helpMenuListsItsEntriesAndOpensTheHelpPage() {
        val menu = showBeforeLogin(LoginMenuFragment())
        val rows = menu.elementsContainer()!!
        assertTrue(rows.childCount > 0)
        assertEquals(menu.elements.size, rows.childCount)
        startedScreens()
        // The first entry is the help page, opened in the app's web dialog.
        menu.elements.first().rootView!!.performClick()
        assertEquals(listOf(ConfirmDialogs::class.java.name), startedScreens())
    }

    @Test
    fun existingClientChoiceGoesOnToLogin() {
        val choice = showBeforeLogin(SubscriptionChoiceFragment(), logoY = 120f)
        startedScreens()
        choice.requireView().findViewById<View>(R.id.already_registered_button).performClick()
        val login = shadowOf(application).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.hasExtra("EXTRA_PREVIOUS_LOGO_Y_POS"))
        assertTrue(choice.requireActivity().isFinishing)
    }
}
