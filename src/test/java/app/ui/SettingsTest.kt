/*
 * Robolectric tests, each with a BankServer started on the default port and preferences wiped, for
 * four cases. A settings toggle must survive dropping the in-memory preferences. The saved
 * language must be stored without a readable key or value. An in-app confirmation must behave
 * correctly with READ_PHONE_STATE granted and with it refused. A refused notification permission
 * must lead to the app's details settings. Helpers open the security settings from the profile
 * link and find views by walking the window's view tree.
 */
package app.ui

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import com.cic_prod.epasal.R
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Settings kept across a restart, encrypted preferences, a runtime permission refused. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own server.
     */
    private val server = BankServer()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        // The server takes its paths from the app's string resources file, found relative to the
        // working directory.
        server.usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        server.start(BankServer.DEFAULT_PORT)
        // Wipes both the stored preferences and the store's in-memory copy, so each test starts
        // from defaults; without an editor the commit is skipped.
        PreferenceStore.editor?.clear()?.commit()
        PreferenceStore.clearAll()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Depth-first: the view itself, then each child's subtree in index order.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The security settings, opened from the profile link's settings list. */
    private fun securitySettings(): Activity {
        val intent = LinkScheme.buildIntent(application, SpidLink("profile://", LinkKind.NATIVE))
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().visible().get()
        val entry = settings.getString(R.string.settings_category_change_password)
        // singleOrNull gives null both when no TextView has the entry's text and when several do,
        // so the wait goes on in both cases.
        var row: View = awaitValue(entry) { views(settings.window.decorView).filterIsInstance<TextView>().singleOrNull { it.text == entry } }
        // Climbs to the first clickable ancestor, since the label itself takes no click; without
        // one the cast fails once the parent is no longer a View.
        while (!row.isClickable) row = row.parent as View
        row.performClick()
        // The settings activity is returned, and callers look for the toggle in its window.
        return settings
    }

    @Test
    fun sessionTimeoutToggleIsKeptAfterARestart() {
        val title = application.getString(R.string.settings_session_timeout_title)
        // Finds the single SettingToggleView whose subtree holds the title, then its check button,
        // waiting until both exist.
        fun toggle(settings: Activity) = awaitValue(title) { views(settings.window.decorView).filterIsInstance<SettingToggleView>()
            .singleOrNull { row -> views(row).any { (it as? TextView)?.text == title } }?.findViewById<CompoundButton>(R.id.check) }
        val check = toggle(securitySettings())
        assertFalse(check.isChecked)
        check.performClick()
        // Waits until MainApplication's custom id starts with the auto_logout line, which the test
        // takes as the new value having been written.
        await { (application as MainApplication).getCustomId().startsWith("auto_logout=YES\n") }
        // A restart drops what the store keeps in memory; the setting is read back from storage.
        PreferenceStore.clearAll()
        // A new settings screen, read after the in-memory copy was dropped, must show the toggle
        // still checked.
        assertTrue(toggle(securitySettings()).isChecked)
    }

    @Test
    fun languageChoiceIsStoredEncryptedAndReadBackTheSame() {
        AppPrefs.setLanguage(application, AppPrefs.Language.GERMAN)
        PreferenceStore.clearAll()
        assertEquals(AppPrefs.Language.GERMAN, AppPrefs.getSavedLanguage())
        val stored = PreferenceStore.preferences!!.all
        assertTrue(stored.isNotEmpty())
        // Neither any stored key names the preference nor any stored value spells the language, so
        // both are stored transformed.
        assertFalse(stored.any { (key, value) -> key.contains(AppPrefs.Language.KEY_PREFERRED_LANGUAGE) || value.toString().contains("GERMAN") })
    }

    /** The in-app confirmation opened from its link. */
    private fun confirmation(): Activity {
        // The !! fails the test here if the link yields no intent.
        val intent = LinkScheme.buildIntent(application, SpidLink("secure_inapp://amount=10", LinkKind.NATIVE))!!
        return Robolectric.buildActivity(ParametersScreen::class.java, intent).setup().get()
    }

    @Test
    fun phoneStatePermissionGrantedSendsTheConfirmationRefusedClosesIt() {
        // demo1 logged in (its id is the unique id the confirmation asks the phone state for).
        if (FirebaseApp.getApps(application).isEmpty()) FirebaseApp.initializeApp(application)
        SecurityDevice.login("demo1", "Azerty123")
        SessionManager.start()
        // Granted: no explanation, the request goes out.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        val granted = confirmation()
        // With the permission granted, no request is made.
        assertEquals(null, shadowOf(granted).lastRequestedPermission)
        // This phone isn't enrolled: the server's refusal is explained, then enrolment is offered.
        val notice = SecurityDevice.await("enrolment notice") { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals(application.getString(R.string.free_user_message), notice.findViewById<TextView>(android.R.id.message)!!.text.toString())
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { granted.isFinishing }
        assertEquals(OnboardingEnrolmentActivity::class.java.name, shadowOf(granted).nextStartedActivity?.component?.className)
        // Refused: the explanation first, then the system's request, refused.
        shadowOf(application).denyPermissions(Manifest.permission.READ_PHONE_STATE)
        val screen = confirmation()
        // The wait skips the enrolment notice, which could still be the latest dialog, and takes
        // only a dialog that is showing.
        awaitValue("explanation") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== notice && it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val request = awaitValue("permission request") { shadowOf(screen).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.READ_PHONE_STATE), request.requestedPermissions.toList())
        // Hands the screen a denial as the system result for that request.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        await { screen.isFinishing }
        // Nothing but the system's request was started.
        assertEquals(listOf("android.content.pm.action.REQUEST_PERMISSIONS"), generateSequence { shadowOf(screen).nextStartedActivity }.map { it.action }.toList())
    }

    @Test
    fun notificationsRefusedForGoodAtPushEnrolmentOfferTheAppSettings() {
        // The shadow NotificationManager reports notifications as disabled.
        shadowOf(application.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val link = SpidLink("home", LinkKind.NATIVE)
        // The same link fills all three link slots.
        val config = EnrollmentConfig("PUSH_OPERATIONS", link, link, link, Tutorial("Notifications", "Be told of each operation"))
        val tutorial = Robolectric.buildActivity(EnrolmentTutorialActivity::class.java,
            EnrolmentTutorialActivity.createIntent(application, config, false)).setup().visible().get()
        awaitValue("validate") { tutorial.findViewById<View>(R.id.validate) }.performClick()
        val request = awaitValue("permission request") { shadowOf(tutorial).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Refused without the system offering to ask again: only the settings can grant it now.
        tutorial.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Waits until exactly one ChoiceDialog is shown, then presses its validate button.
        awaitValue("settings offer") { tutorial.supportFragmentManager.fragments.filterIsInstance<ChoiceDialog>().singleOrNull()?.view }
            .findViewById<View>(R.id.validate).performClick()
        val settings = awaitValue("settings") { shadowOf(application).nextStartedActivity }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The details intent's data carries the package name as its scheme-specific part.
        assertEquals(application.packageName, settings.data?.schemeSpecificPart)
    }
}
