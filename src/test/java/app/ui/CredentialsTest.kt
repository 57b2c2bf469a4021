/*
 * Drives the password, PIN code and fingerprint screens under Robolectric against the test server,
 * mostly acting as a user would: views are found by their shown text, clicks go to the nearest
 * clickable ancestor, and every wait polls while moving the main looper forward. Tests that need a
 * session call logIn first, and enrolledPhone must follow it because the key it stores is tied to
 * the logged-in user's id. PIN flows start the security process from the launcher, then hand its
 * result back by hand with receiveResult. Fingerprint tests compare the shadow's static pending
 * callback with a copy taken before, to know the sensor was asked again. Registration must come
 * before the fingerprint login, which logs out and reopens the login screen.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.reflect.TypeToken
import com.cic_prod.epasal.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import java.util.concurrent.TimeUnit

/** Password change, PIN code creation, change and reset, fingerprint login and registration. */
@RunWith(RobolectricTestRunner::class)
class CredentialsTest : ServerTest(firebase = true) {

    /**
     * Calls RuntimeEnvironment.getApplication() on every use, so it gives the application of the
     * test that is running.
     */
    private val application get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before every test, so each test starts with the in-memory key store installed.
     */
    @Before
    fun installKeyStore() {
        MemoryKeyStore.install()
    }

    /**
     * Keeps only views for which isShown is true, which also requires every ancestor to be
     * visible. Button extends TextView, so button labels are included. Used in assertions and in
     * timeout messages.
     */
    private fun texts(activity: Activity) = views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * The condition is checked before any idling, so a condition that already holds returns at
     * once without moving the looper.
     */
    private fun waitFor(what: String, screen: Activity? = null, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // If a screen is given, the timeout message lists its shown texts and its dialog
            // texts, to show what was on screen instead.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what" + (screen?.let { " (shown: ${texts(it)} ${dialogTexts(it)})" } ?: ""))
            // The screen's clock moves with the wait, so its animations and delays run.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            // The pause gives work on other threads, such as server answers, time to arrive
            // between checks.
            Thread.sleep(20)
        }
    }

    private fun clickText(activity: Activity, text: String) {
        // The lookup runs again on each call, because the view tree changes between the wait and
        // the click.
        val shown = { views(activity.window.decorView).filter { it is TextView && it.text.toString() == text && it.isShown } }
        waitFor("'$text' on ${activity.javaClass.simpleName}", activity) { shown().isNotEmpty() }
        // When several views carry the text, for example a title and a button, a Button is
        // preferred.
        val view = shown().firstOrNull { it is Button } ?: shown().first()
        // Walks up from the view itself to the first clickable view. first throws if no view on
        // the way up is clickable.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        // Runs the work the click posted before the caller checks anything.
        ShadowLooper.idleMainLooper()
    }

    private fun nextScreen(activity: Activity): Intent {
        // peek leaves the intent in place, so the line after it still pops the same intent.
        waitFor("a screen started from ${activity.javaClass.simpleName}", activity) { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    private fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // The cast is unchecked: a caller asking for the wrong T only fails where the result is
        // used as T.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The earlier step: the user logged in with the password, which opens the server session. */
    private fun logIn(password: String = "Azerty123") {
        // Fails the test unless the server accepts the password, so a later call confirms which
        // password the account has.
        assertTrue(logInDemo1(password) is AuthSuccess)
    }

    private fun passwordForm(): Activity {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        clickText(settings, application.getString(R.string.settings_category_change_password))
        // If the category click started no activity, the next click is looked for on the settings
        // screen itself.
        val security = shadowOf(settings).nextStartedActivity?.let { open<Activity>(it) } ?: settings
        clickText(security, application.getString(R.string.settings_change_password_title))
        return open(nextScreen(security))
    }

    private fun typePasswords(form: Activity, current: String, new: String, confirm: String) {
        // The form shows its three fields and no other.
        val fields = views(form.window.decorView).filterIsInstance<EditText>().filter { it.isShown }
        // All three fields share one id, so they are told apart only by their order in the tree:
        // current, new, confirm.
        assertEquals(listOf(R.id.input_ET, R.id.input_ET, R.id.input_ET), fields.map { it.id })
        // A keyboard adds to what a field holds: the user erases it first.
        fields.forEach { it.text.clear() }
        val (currentField, newField, confirmField) = fields
        type(currentField, current)
        type(newField, new)
        type(confirmField, confirm)
        // Runs what typing posted, so the form's checks are done before the caller reads the
        // submit button or the rules.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Returns the button whether or not it is enabled, so a test can assert on isEnabled.
     */
    private fun submit(form: Activity): Button =
        views(form.window.decorView).filterIsInstance<Button>().first { it.text == form.getString(R.string.re_password_submit_button) }

    @Test
    fun passwordChangedFromTheProfileMenu() {
        logIn()
        // Gives the navigation a single menu item with this feature id before the settings screen
        // is built.
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "NATIVE_PASSWORD_CHANGE")))
        val form = passwordForm()
        assertEquals(PasswordChangeActivity::class.java, form.javaClass)
        typePasswords(form, "Azerty123", "Kq7mWz2p", "Kq7mWz2p")
        submit(form).performClick()
        val done = nextScreen(form)
        assertEquals(ConfirmActivity::class.java.name, done.component!!.className)
        assertTrue(form.isFinishing)
        // Logging in with the new password proves the change reached the server.
        logIn("Kq7mWz2p")
    }

    /** A new password that breaks a rule shows that rule's row unmet, the form's error, and submit stays disabled. */
    @Test
    fun passwordBreakingARuleIsRefused() {
        // Built straight from its intent, with no session, because only the form's own checks are
        // asserted.
        val form = Robolectric.buildActivity(PasswordChangeActivity::class.java, PasswordChangeActivity.createIntent()).setup().get()
        ShadowLooper.idleMainLooper()
        val res = application.resources
        // Each entry holds a new password that breaks one rule, that rule's text, and the icon of
        // an unmet row. For example, "Kq7mWz" has 6 characters, below the minimum of 8, and
        // "Kq7mWzzz2" repeats z three times in a row.
        val rules = listOf(
            Triple("kq7mwz2p", res.getString(R.string.re_password_rule_case_sensitive), R.drawable.re_ic_change_password_maj_min),
            Triple("Kqrmwzsp", res.getString(R.string.re_password_rule_digit_legacy), R.drawable.re_ic_change_password_digit),
            Triple("Kq7mWz", res.getString(R.string.re_password_rule_size_min, 8), R.drawable.re_ic_change_password_size_min),
            Triple("Kq7mWzzz2", res.getString(R.string.re_password_rule_consecutive, 3), R.drawable.re_ic_change_password_consecutive),
            Triple("Abcd1234", res.getString(R.string.re_password_rule_forbidden), R.drawable.re_ic_change_password_blacklist),
        )
        for ((password, rule, unmetIcon) in rules) {
            // The same form is reused; typePasswords clears the fields first. The confirmation
            // matches the new password, so only the rule is at fault.
            typePasswords(form, "Azerty123", password, password)
            assertFalse(password, submit(form).isEnabled)
            assertTrue(texts(form).contains(res.getString(R.string.re_password_rule_at_least_one_is_not_valid)))
            // The rule's description TextView is found by its text, and its parent is taken as the
            // row that holds the icon.
            val row = views(form.window.decorView).first { it.id == R.id.descriptionId && (it as TextView).text == rule }.parent as View
            // createdFromResId tells which drawable resource the row's icon was loaded from.
            assertEquals(rule, unmetIcon, shadowOf(row.findViewById<ImageView>(R.id.illustrationId).drawable).createdFromResId)
        }
    }

    private fun typeCode(activity: Activity, code: String) {
        waitFor("a code field", activity) { views(activity.window.decorView).any { it is EditText && it.id == R.id.input_ET && it.isShown } }
        // If more than one code field is shown, the code goes to the last one in tree order.
        type(views(activity.window.decorView).filterIsInstance<EditText>().last { it.id == R.id.input_ET && it.isShown }, code)
    }

    /** What SecurityFormFragment4 starts when the enrolment asks for the new PIN code. */
    private fun pinCreation(): Activity = Robolectric.buildActivity(SecurityProcessActivity::class.java,
        Intent(application, SecurityProcessActivity::class.java)
            .putExtra("EXTRA_BUNDLE", Bundle().apply { putString("EXTRA_OTP_INPUT", "123456") })
            .putExtra("EXTRA_SECURITY_PROCESS", PinFlowType.ENROLMENT)).setup().get()

    @Test
    fun pinCodeCreatedAndConfirmed() {
        val screen = pinCreation()
        typeCode(screen, "246810")
        clickText(screen, application.getString(R.string.pin_code_title))
        typeCode(screen, "246810")
        clickText(screen, application.getString(R.string.pin_code_confirmation_title))
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result carries the chosen PIN, and passes on unchanged the OTP input the intent
        // brought in its bundle.
        val extras = SecurityProcessActivity.getResultBundle(shadowOf(screen).resultIntent)!!
        assertEquals("246810", extras.getString("EXTRA_PIN_CODE"))
        assertEquals("123456", extras.getString("EXTRA_OTP_INPUT"))
    }

    @Test
    fun differentPinCodesAreRefused() {
        val screen = pinCreation()
        typeCode(screen, "246810")
        clickText(screen, application.getString(R.string.pin_code_title))
        // Differs from the first code only in its last digit.
        typeCode(screen, "246811")
        clickText(screen, application.getString(R.string.pin_code_confirmation_title))
        assertFalse(screen.isFinishing)
        // The message may come in a dialog fragment or in a plain dialog, so dialogTexts looks at
        // both.
        waitFor("the mismatch message", screen) { dialogTexts(screen).contains(application.getString(R.string.pin_code_confirmation_invalid)) }
    }

    private fun dialogTexts(activity: Activity): List<String> {
        // Looks at the activity's fragments and their direct children only; deeper dialog
        // fragments are not seen. The cast throws for an activity that is not a FragmentActivity.
        val dialogs = (activity as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filterIsInstance<androidx.fragment.app.DialogFragment>().mapNotNull { it.dialog?.window?.decorView }
        // ShadowDialog keeps the latest dialog shown in the process, which may belong to another
        // screen.
        val latest = listOfNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog()?.window?.decorView)
        // Unlike texts, hidden TextViews are kept.
        return (dialogs + latest).flatMap { views(it) }.filterIsInstance<TextView>().map { it.text.toString() }
    }

    /** What the enrolment of demo1's phone leaves on it: the device id the server knows and the shared key. */
    private fun enrolledPhone() {
        PreferenceStore.putObject("DEVICE_ID_EXTRA_KEY", "demo-device-1")
        // Stored under the current user's unique id, so a user must be logged in first.
        AppPrefs.saveValue("SECRET_KEY_KEY", "0f".repeat(32), AuthHelper.getCurrentUniqueId())
    }

    /** A PIN flow as the security settings open it: the current code (or the password), then the new one twice on the security process. */
    private fun pinFlow(intent: Intent, first: String, new: String): Activity {
        val launcher = Robolectric.buildActivity(PinCodeLauncher::class.java, intent).setup().get()
        typeCode(launcher, first)
        clickText(launcher, application.getString(R.string.form_submit))
        // The launcher starts the process for a result; the wait ends once that request is
        // recorded.
        waitFor("the security process", launcher) { shadowOf(launcher).peekNextStartedActivityForResult() != null }
        val request = shadowOf(launcher).nextStartedActivityForResult
        // Popping the same start from the plain queue keeps it out of a later nextScreen, which
        // then sees the screen the launcher opens afterwards.
        assertEquals(request.intent, shadowOf(launcher).nextStartedActivity)
        // Built from the launcher's own intent, so the process gets the extras the launcher chose.
        val process = Robolectric.buildActivity(SecurityProcessActivity::class.java, request.intent).setup().get()
        typeCode(process, new)
        clickText(process, application.getString(R.string.pin_code_title))
        typeCode(process, new)
        clickText(process, application.getString(R.string.pin_code_confirmation_title))
        // Robolectric does not pass results between activities built separately. receiveResult
        // calls the launcher's onActivityResult with the process's code and intent.
        shadowOf(launcher).receiveResult(request.intent, shadowOf(process).resultCode, shadowOf(process).resultIntent)
        return launcher
    }

    /** A wrong current PIN is refused by the server, and the screen closes once the refusal is read; the right one changes it. */
    @Test
    fun pinCodeChangedFromTheSettings() {
        logIn()
        enrolledPhone()
        // 111111 is refused as the current code.
        val refused = pinFlow(PinCodeLauncher.createChangeIntent(application), "111111", "246810")
        // The refusal stays up until the user closes it, and the screen closes after it.
        waitFor("the refusal", refused) { dialogTexts(refused).any { "incorrect" in it } }
        assertFalse(refused.isFinishing)
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("the closed screen", refused) { refused.isFinishing }
        // No other screen was started after the refusal.
        assertNull(shadowOf(refused).nextStartedActivity)

        // With 123456 as the current code, the flow ends on the confirmation screen.
        val changed = pinFlow(PinCodeLauncher.createChangeIntent(application), "123456", "246810")
        val done = nextScreen(changed)
        assertEquals(ConfirmActivity::class.java.name, done.component!!.className)
        assertTrue(changed.isFinishing)
    }

    /** A forgotten PIN reset from the security settings: the password typed again, the new code twice, the server's answer. */
    @Test
    fun forgottenPinCodeReset() {
        logIn()
        enrolledPhone()
        // The forgotten-code launcher asks for the password first, where the change flow asks for
        // the current code.
        val reset = pinFlow(PinCodeLauncher.createForgottenIntent(application, AuthHelper.getCurrentUniqueId()), "Azerty123", "135790")
        assertEquals(ConfirmActivity::class.java.name, nextScreen(reset).component!!.className)
        assertTrue(reset.isFinishing)
    }

    /** A user logging in with the PIN code who forgot it confirms, and the session ends for a new login. */
    @Test
    fun forgottenPinCodeOfAPinUserEndsTheSession() {
        logIn()
        // Marks the logged-in user as one who logs in with a PIN code, which is what this path is
        // for.
        LoginRepository().updateAuthenticatedUserType(Account.Type.PASSWORD_AND_PIN_CODE)
        val intent = PinCodeLauncher.createForgottenIntent(application, AuthHelper.getCurrentUniqueId())
        val screen = Robolectric.buildActivity(ForgottenPinCodeActivity::class.java, intent).setup().get()
        // Checks that the intent targets this activity, so the screen built here is the one the
        // intent would start.
        assertEquals(ForgottenPinCodeActivity::class.java.name, intent.component!!.className)
        waitFor("the confirmation", screen) { dialogTexts(screen).contains(application.getString(R.string.re_re_confirm_message_2)) }
        // Clicks OK in the latest dialog, found by its label.
        ShadowDialog.getLatestDialog().window!!.decorView.let(::views).filterIsInstance<Button>().first { it.text == application.getString(R.string.label_ok) }.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(AppSession.hasSession())
        // The disconnect screen is started from the application, not from the screen, so the
        // application's queue is read.
        assertEquals(SessionManager.getDisconnectIntent(false)!!.component, shadowOf(application).nextStartedActivity.component)
        assertTrue(screen.isFinishing)
    }

    /**
     * Read through a getter, so each use extracts the shadow of the current FingerprintManager.
     */
    private val sensor: ShadowFingerprintManager get() = Shadow.extract(application.getSystemService(FingerprintManager::class.java))

    /**
     * Reads by reflection the shadow's private static field holding the callback of the latest
     * authenticate call. Being static, it outlives screens, so callers compare it with a copy
     * taken before.
     */
    private fun sensorCallback() = ReflectionHelpers.getStaticField<FingerprintManager.AuthenticationCallback?>(ShadowFingerprintManager::class.java, "pendingCallback")

    /** A phone with a fingerprint sensor and an enrolled finger (the login's menu allows fingerprint login). */
    private fun fingerprintPhone() {
        sensor.setIsHardwareDetected(true)
        sensor.setHasEnrolledFingerprints(true)
    }

    /** demo1's password login from the login screen on a fingerprint phone, the registration offered on top of the screens the login starts. */
    private fun offeredRegistration(): UnlockActivity {
        // Makes the shadow alarm manager report that exact alarms can be scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Clears saved users an earlier test may have left.
        PreferenceStore.put("SAVED_USERS", null)
        fingerprintPhone()
        val login = openLogin()
        submitLogin(login, "demo1", "Azerty123")
        waitFor("the login", login) { login.isFinishing }
        // The screen started last, on top of those the login starts.
        val offer = shadowOf(application).nextStartedActivity
        assertEquals(UnlockActivity::class.java.name, offer.component?.className)
        // The offer carries the typed password, which the registration later keeps.
        assertEquals("Azerty123", offer.getStringExtra("EXTRA_PASSWORD"))
        return Robolectric.buildActivity(UnlockActivity::class.java, offer).setup().get()
    }

    /** The registration offered after the password login: UnlockActivity, its confirmation, then the register screen. */
    private fun registerFingerprint(): Activity {
        val unlock = offeredRegistration()
        waitFor("the register offer", unlock) { unlock.supportFragmentManager.fragments.isNotEmpty() }
        // The label is read from the offer fragment's primary button rather than from a string
        // resource.
        clickText(unlock, (unlock.supportFragmentManager.fragments.last() as OnboardingFragment).primaryButton!!.text)
        waitFor("the register screen", unlock) { unlock.supportFragmentManager.fragments.lastOrNull() is FingerprintRegisterFragment }
        // single throws unless the register screen shows exactly one switch.
        views(unlock.window.decorView).filterIsInstance<SwitchCompat>().single().isChecked = true
        // Taken before the click, so the wait below only ends on a new request to the sensor.
        val before = sensorCallback()
        clickText(unlock, application.getString(R.string.fingerprint_start))
        waitFor("the sensor to be asked", unlock) { sensorCallback().let { it != null && it !== before } }
        // Completes the pending authentication as a recognised finger.
        sensor.authenticationSucceeds()
        ShadowLooper.idleMainLooper()
        return unlock
    }

    /**
     * Reads the kept password for the user key "DEMO1"; null when none is stored.
     */
    private fun storedPassword() = PreferenceStore.getObjectHashed("FINGERPRINT_PWD", TypeToken.get(String::class.java), null, "DEMO1")

    @Test
    fun fingerprintRegisteredAfterLogin() {
        val unlock = registerFingerprint()
        assertNotNull(storedPassword())
        // The registration makes fingerprint the current login method.
        assertTrue(BiometricHelper.isCurrentMethodFingerprint())
        clickText(unlock, application.getString(R.string.common_close))
        assertTrue(unlock.isFinishing)
    }

    /** The next login after the registration and a logout: the login screen asks the sensor. */
    private fun fingerprintLogin(): LoginActivity {
        // Registers first and closes the screen, then logs out, so the next login screen sees a
        // registered fingerprint.
        clickText(registerFingerprint(), application.getString(R.string.common_close))
        SessionManager.logout()
        val before = sensorCallback()
        val login = openLogin()
        waitFor("the sensor to be asked", login) { sensorCallback().let { it != null && it !== before } }
        return login
    }

    @Test
    fun fingerprintLogsInAfterRegistration() {
        val login = fingerprintLogin()
        sensor.authenticationSucceeds()
        waitFor("the login", login) { login.isFinishing }
        // Pops started activities until one is HomeActivity; the sequence stops when the queue is
        // empty.
        assertTrue(generateSequence { shadowOf(application).nextStartedActivity }.any { it.component?.className == HomeActivity::class.java.name })
    }

    /** A finger not recognised keeps the prompt; a cancelled prompt gives the password form; the kept password stays. */
    @Test
    fun failedOrCancelledFingerprintKeepsThePassword() {
        val login = fingerprintLogin()
        // Read before the failures, so the password can be compared afterwards.
        val stored = storedPassword()
        sensor.authenticationFails()
        ShadowLooper.idleMainLooper()
        assertFalse(login.isFinishing)
        // Calls the pending callback as the sensor would when the user cancels the prompt.
        sensorCallback()!!.onAuthenticationError(FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED, "Cancelled")
        // single throws unless exactly one LoginFragment is attached. The password form is its
        // newest child fragment.
        waitFor("the password form", login) { login.supportFragmentManager.fragments.filterIsInstance<LoginFragment>().single().childFragmentManager.fragments.lastOrNull() is PasswordLoginFragment }
        assertEquals(stored, storedPassword())
        // The saved user keeps its fingerprint type after a cancelled prompt.
        assertEquals(Account.Type.FINGERPRINT, LoginRepository.getSavedUsersList().single().type)
        assertFalse(login.isFinishing)
    }
}
