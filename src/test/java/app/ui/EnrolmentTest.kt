package app.ui

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL
import java.util.Collections

/** What the security-device tests share: the replacement server, the login, waiting for answers. */
internal object SecurityDevice {

    fun startServer(): BankServer = BankServer().apply {
        usePathsFrom(File("src/main/res/values/strings.xml").toPath())
        start(BankServer.DEFAULT_PORT)
        // Robolectric has no device key store, and creates no manifest provider by itself: the
        // Firebase one sets up the push service's default app.
        MemoryKeyStore.install()
        // A device id kept by an earlier test in the same process names another phone.
        PreferenceStore.remove("DEVICE_ID_EXTRA_KEY")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
    }

    fun <T> await(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no $what in 15 s")
    }

    fun result(stream: Observable<out AuthResult>): AuthResult {
        val results = Collections.synchronizedList(ArrayList<AuthResult>())
        stream.subscribe({ results.add(it) }, { results.add(AuthError(it)) })
        return await("result") { synchronized(results) { results.firstOrNull { it is AuthSuccess || it is AuthError } } }
    }

    fun login(user: String, password: String) =
        result(LoginRepository().ide(user, password, savedUserId = user).observable) as AuthSuccess

    /** The code form's delivery: what the name form's request leaves once its answer is past the key check. */
    fun deliverCode(deviceName: String): OtpDeliveringResult {
        val request = DeviceRequest(deviceName, AuthHelper.getDeviceId(), Delivering.DeliveringMethod.SMS, null, null, null, null, null)
        return ((result(request.execute()) as AuthSuccess).response as OtpDeliveringEnvelope).otpDeliveringResult
    }

    /** The code the server sent to [user] (it can't really send a text message here). */
    fun sentCode(user: String): String =
        Regex("\"code\":\"(\\d+)\"").find(URL("http://127.0.0.1:${BankServer.DEFAULT_PORT}/stub/sent-codes?userId=$user").readText())!!.groupValues[1]

    fun operationStates(user: String): String =
        URL("http://127.0.0.1:${BankServer.DEFAULT_PORT}/stub/operations?userId=$user").readText()

    /** The extras the PIN step hands to OtpDeliveryActivity after the code form: the code form's, and the chosen PIN. */
    fun enrolmentExtras(deviceName: String, code: String, pin: String, delivery: OtpDeliveringResult) =
        OtpDeliveryActivity.createArgs(deviceName, true, code, "", delivery).apply { putString("EXTRA_PIN_CODE", pin) }

    fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    fun type(activity: Activity, text: String) =
        type(views(activity.window.decorView).filterIsInstance<EditText>().first { it.id == com.cic_prod.epasal.R.id.input_ET && it.isShown }, text)

    fun press(activity: Activity, label: String) =
        views(activity.window.decorView).filterIsInstance<TextView>().first { it.text.toString() == label && it.id == com.cic_prod.epasal.R.id.lisa_button }.performClick()
}

/** Enrolling this phone as the user's security device with the code received and a chosen PIN code. */
@RunWith(RobolectricTestRunner::class)
class EnrolmentTest {

    private val server = SecurityDevice.startServer()
    private val application get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() {
        SecurityDevice.login("demo2", "Qwerty456")
    }

    @After
    fun stopServer() = server.stop()

    private fun enrolledOnServer(): Boolean {
        val check = SecurityDevice.result(MobileConfirmationManager().checkExistingEnrolment().observable as Observable<AuthResult>)
        return ((check as AuthSuccess).response as ApiResponse).status.isEnrolled
    }

    /** A device with no enrolment yet gets the name form; the code it asks for comes with a server key the app doesn't know. */
    @Test
    fun firstStateDeviceNamesItselfAndRefusesAnUnknownServerKey() {
        val screen = Robolectric.buildActivity(OnboardingEnrolmentActivity::class.java,
                OnboardingEnrolmentActivity.createIntent(application, false)).setup().get()
        SecurityDevice.await("device name form") { screen.supportFragmentManager.fragments.firstOrNull { it is DeviceSecurityFormFragment } }
        SecurityDevice.type(screen, "My phone")
        SecurityDevice.press(screen, application.getString(com.cic_prod.epasal.R.string.re_title_security_form))
        SecurityDevice.await("refusal") { ShadowToast.getTextOfLatestToast() }
        assertEquals(application.getString(2131888092), ShadowToast.getTextOfLatestToast())
        assertNotEquals(EnrolmentActivity::class.java.name, shadowOf(application).nextStartedActivity?.component?.className)
    }

    @Test
    fun receivedCodeEnrolsThePhone() {
        val delivery = SecurityDevice.deliverCode("My phone")
        val extras = SecurityDevice.enrolmentExtras("My phone", SecurityDevice.sentCode("demo2"), "246810", delivery)
        Robolectric.buildActivity(OtpDeliveryActivity::class.java, OtpDeliveryActivity.createIntent(application, extras)).setup()
        val done = SecurityDevice.await("end screen") { shadowOf(application).nextStartedActivity }
        assertEquals(BadContractActivity::class.java.name, done.component?.className)
        assertTrue(MobileConfirmationManager.isEnrolled(AuthHelper.getCurrentUniqueId()))
        assertTrue(enrolledOnServer())
    }

    @Test
    fun wrongCodeIsRefused() {
        val delivery = SecurityDevice.deliverCode("My phone")
        val code = SecurityDevice.sentCode("demo2")
        val wrong = "${(code[0] - '0' + 1) % 10}${code.drop(1)}"
        val screen = Robolectric.buildActivity(OtpDeliveryActivity::class.java,
                OtpDeliveryActivity.createIntent(application, SecurityDevice.enrolmentExtras("My phone", wrong, "246810", delivery))).setup().get()
        SecurityDevice.await("refusal") { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is InfoDialog } }
        assertFalse(enrolledOnServer())
    }

    /** With the server out of reach, the check's error stays up until the user closes it, and the screen closes after it. */
    @Test
    fun failedCheckKeepsItsErrorUntilClosed() {
        server.stop()
        val screen = Robolectric.buildActivity(OnboardingEnrolmentActivity::class.java,
                OnboardingEnrolmentActivity.createIntent(application, false)).setup().get()
        val error = SecurityDevice.await("error") { screen.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is InfoDialog } as InfoDialog? }
        assertFalse(screen.isFinishing)
        (error.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        SecurityDevice.await("closed screen") { screen.isFinishing.takeIf { it } }
    }

    /** The screen of [type] started last, the screens started after it dropped. */
    private fun started(type: Class<out Activity>): android.content.Intent = SecurityDevice.await(type.simpleName) {
        generateSequence { shadowOf(application).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
    }

    /** The card alerts screen served with its push enrolment: the function's tutorial opens, accepting it enrols the function's pushes on the server, and the screen of the enrolled alerts follows. */
    @Test
    fun pushOptInEnrolsTheFunctionOnTheServer() {
        SessionManager.start()
        // The push enrolment switch comes from the server's menu, as the login loads it.
        loadMenu()
        // The token the messaging service kept (PushTest: the platform hands it over).
        PushProcessor.savePushToken("token-17", null)
        try {
            val link = SpidLink("spid/screen", LinkKind.RELATIVE, parameters = hashMapOf("screen" to "card-alerts"))
            val page = Robolectric.buildActivity(BrowserIntents::class.java, BrowserIntents.forLink(application, link)).setup().visible().get()
            val status = Robolectric.buildActivity(EnrollStatusActivity::class.java, started(EnrollStatusActivity::class.java)).setup().get()
            val check = shadowOf(status).nextStartedActivityForResult
            Robolectric.buildActivity(PushEnrolmentActivity::class.java, check.intent).setup()
            val screen = Robolectric.buildActivity(EnrolmentTutorialActivity::class.java, started(EnrolmentTutorialActivity::class.java)).setup().get()
            screen.findViewById<View>(com.cic_prod.epasal.R.id.validate).performClick()
            SecurityDevice.await("answer") { screen.isFinishing.takeIf { it } }
            assertEquals(EnrollmentConfig.ResultCode.ENROLLED.resultCode, shadowOf(screen).resultCode)
            val preferences = SecurityDevice.result(NomoCodeSource().buildPreferencesRequest("CARDS").observable as Observable<AuthResult>)
            assertTrue(((preferences as AuthSuccess).response as EnrolmentStatusResponse).isUserEnrolled)
            // The tutorial's result goes on to the status check, which opens the link of the enrolled alerts.
            shadowOf(status).receiveResult(check.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
            SecurityDevice.await("enrolled alerts") { SecurityDevice.views(page.window.decorView).firstOrNull { it is TextView && it.text == "A push is sent for each card payment" } }
        } finally {
            PushProcessor.savePushToken("", null)
        }
    }
}
