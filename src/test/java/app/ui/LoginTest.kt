package app.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import bankserver.BankServer
import com.google.firebase.FirebaseApp
import org.junit.After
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
import java.io.File

/** J07-J08: log in with identifier and password; switch saved users. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val server = BankServer()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
        // The device lets the app set exact alarms (the login asks for it first).
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // What the manifest's FirebaseInitProvider does on a device (Robolectric starts no provider).
        FirebaseApp.initializeApp(application)
        // The saved users outlive each test in this process: start with none.
        PreferenceStore.put("SAVED_USERS", null)
    }

    @After
    fun stopServer() = server.stop()

    private fun idle(millis: Long, until: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    private fun openLogin(): LoginActivity =
        Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get().also { ShadowLooper.idleMainLooper() }

    /** The identification form shown in LoginFragment's holder. */
    private fun form(activity: LoginActivity): PasswordLoginFragment =
        activity.supportFragmentManager.fragments.first().childFragmentManager.fragments.last() as PasswordLoginFragment

    /** Types [id] and [password] into the new user's form and presses its validate button. */
    private fun submit(activity: LoginActivity, id: String, password: String): PasswordLoginFragment {
        val form = form(activity)
        val (idField, passwordField) = form.elements.filterIsInstance<FormItem>()
        idField.editText2!!.setText(id)
        passwordField.editText2!!.setText(password)
        form.buttons.filterIsInstance<ButtonItem2>().last().button!!.performClick()
        return form
    }

    private fun errorShown(form: PasswordLoginFragment): CharSequence? =
        (form.childFragmentManager.findFragmentByTag("ERROR_DIALOG") as? InfoDialog)?.message

    private fun startedScreens(): List<String> =
        generateSequence { shadowOf(application).nextStartedActivity }.mapNotNull(Intent::getComponent).map { it.className }.toList()

    @Test
    fun logsInWithIdentifierAndPasswordToHome() {
        val activity = openLogin()
        submit(activity, "demo1", "Azerty123")
        idle(10_000) { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals("Alice Martin", AppSession.getUser()?.fullName)
        assertTrue(HomeActivity::class.java.name in startedScreens())
        // The user who logged in is saved for the next start.
        assertEquals(listOf("demo1"), LoginRepository.getSavedUsersList().map { it.id })
    }

    @Test
    fun wrongPasswordAndUnknownUserShowTheServersError() {
        for ((id, password) in listOf("demo1" to "Wrong123", "nobody" to "Azerty123")) {
            val activity = openLogin()
            val form = submit(activity, id, password)
            idle(10_000) { errorShown(form) != null }
            assertEquals("Identifier or secret code incorrect", errorShown(form))
            assertFalse(activity.isFinishing)
        }
    }

    @Test
    fun emptyIdentifierOrPasswordIsRefusedBeforeAnyRequest() {
        for ((id, password) in listOf("" to "Azerty123", "demo1" to "")) {
            val activity = openLogin()
            val form = submit(activity, id, password)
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

    @Test
    fun savedUserIsSwitchedTo() {
        val alice = Account("DEMO1", "Alice Martin", "Alice Martin", "U0000001", type = Account.Type.DEFAULT)
        val bruno = Account("DEMO2", "Bruno Leroy", "Bruno Leroy", "U0000002", type = Account.Type.DEFAULT)
        PreferenceStore.put("SAVED_USERS", arrayListOf(alice, bruno))
        val activity = openLogin()

        cell(openSwitchUser(activity), 1).performClick()
        idle(2_000) { false }
        assertEquals(listOf("DEMO2", "DEMO1"), LoginRepository.getSavedUsersList().map { it.id })
        val form = fragments(activity.supportFragmentManager).filterIsInstance<PasswordLoginFragment>().last()
        assertEquals("Bruno Leroy", form.elements.filterIsInstance<LoginUserFormItem>().single().userName)
    }
}
