package app.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.cic_prod.epasal.R
import org.junit.After
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The operations waiting on the server for this enrolled phone. */
@RunWith(RobolectricTestRunner::class)
class ConfirmationTest {

    private val server = SecurityDevice.startServer()
    private val application get() = RuntimeEnvironment.getApplication()
    private val pin = "135790"

    /** The state the login and the enrolment leave: demo1's session, this phone enrolled with a chosen PIN code. */
    @Before
    fun enrolThisPhone() {
        SecurityDevice.login("demo1", "Azerty123")
        SessionManager.start()
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "MOBILE_CONFIRMATION")))
        val delivery = SecurityDevice.deliverCode("Test phone")
        val enrolment = MobileConfirmationManager().subscribeToPush(null, "Test phone", SecurityDevice.sentCode("demo1"), pin, null,
                delivery, true, false).observable as Observable<AuthResult>
        val enrolled = SecurityDevice.result(enrolment)
        assertTrue(enrolled.toString(), enrolled is AuthSuccess)
    }

    @After
    fun stopServer() = server.stop()

    private fun nextScreen(): Intent = SecurityDevice.await("next screen") { shadowOf(application).nextStartedActivity }

    /** The home screen reads the waiting operations from the server and opens the first one. */
    private fun pendingOperation(): Intent {
        Robolectric.buildActivity(HomeActivity::class.java).create()
        return nextScreen().also { assertEquals(TransactionActivity::class.java.name, it.component?.className) }
    }

    @Test
    fun pendingOperationIsReadFromTheServer() {
        val operation = pendingOperation()
        val shown = operation.extras?.getSerializable("EXTRA_TRANSACTION") as Transaction
        assertEquals("Transfer to Claire Dubois", shown.transactionLabel)
        assertTrue(SecurityDevice.operationStates("demo1").contains("\"status\":\"PENDING\""))
    }

    /** The operation screen's button (a reject asked again in a dialog) opens the PIN step, whose code sends the answer to the server. */
    private fun answer(button: Int, operation: Intent = pendingOperation()): Intent {
        val screen = Robolectric.buildActivity(TransactionActivity::class.java, operation).setup().get()
        SecurityDevice.press(screen, application.getString(button))
        if (button == R.string.re_transaction_reject) {
            val dialog = SecurityDevice.await("reject dialog") { ShadowDialog.getLatestDialog() as? AlertDialog }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val pinStep = nextScreen()
        assertEquals(ProcessActivity::class.java.name, pinStep.component?.className)
        val process = Robolectric.buildActivity(ProcessActivity::class.java, pinStep).setup().get()
        SecurityDevice.type(process, pin)
        SecurityDevice.press(process, application.getString(R.string.pin_code_title))
        return nextScreen()
    }

    @Test
    fun confirmedOperationIsValidatedOnTheServer() {
        assertEquals(ResultActivity::class.java.name, answer(R.string.re_transaction_confirm_button_done).component?.className)
        assertTrue(SecurityDevice.operationStates("demo1").contains("\"status\":\"VALIDATED\""))
    }

    @Test
    fun rejectedOperationIsCancelledOnTheServer() {
        assertEquals(ResultActivity::class.java.name, answer(R.string.re_transaction_reject).component?.className)
        assertTrue(SecurityDevice.operationStates("demo1").contains("\"status\":\"CANCELLED\""))
    }

    /** Turning the phone while the answer is being sent (the retry's TransactionScreen) keeps the one sending screen, so the answer is not sent again. */
    @Test
    fun answerIsSentOnceWhenThePhoneTurnsWhileSending() {
        val operation = pendingOperation()
        val screen = Robolectric.buildActivity(TransactionScreen::class.java, TransactionScreen.createIntent(application,
                operation.getStringExtra("EXTRA_UNIQUE_ID"), operation.getSerializableExtra("EXTRA_TRANSACTION") as Transaction)).setup()
        val sending = screen.get().supportFragmentManager.fragments.single { it is LoadingFragment }
        assertSame(sending, screen.recreate().get().supportFragmentManager.fragments.single { it is LoadingFragment })
    }

    /** A change of parameters asked in the app is secured on the server; no in-app push comes in the 60 s the screen waits, so the web service confirms it. */
    @Test
    fun parameterChangeGoesOnThroughTheWebServiceWhenNoPushComes() {
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val operation: Intent
        try {
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE)
            Robolectric.buildActivity(ParametersScreen::class.java, ParametersScreen.createIntent(application,
                    hashMapOf("transactionType" to "PARAMETERS", "transactionLabel" to "Card ceiling", "ceiling" to "2000"))).setup()
            SecurityDevice.await("securing request") { SecurityDevice.operationStates("demo1").takeIf { it.split("transactionId").size > 2 } }
            ShadowLooper.idleMainLooper()
            assertNull(shadowOf(application).peekNextStartedActivity())
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            operation = nextScreen()
            assertEquals(TransactionActivity::class.java.name, operation.component?.className)
            assertEquals(ValidationRequest.ValidationChannel.WEBSERVICE, operation.getSerializableExtra("EXTRA_CHANNEL"))
            assertEquals("Card ceiling", (operation.getSerializableExtra("EXTRA_TRANSACTION") as Transaction).transactionLabel)
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        // Confirmed on its screen, the change is validated with the securing answer that the app holds.
        assertEquals(ResultActivity::class.java.name, answer(R.string.re_transaction_confirm_button_done, operation).component?.className)
        assertTrue(SecurityDevice.operationStates("demo1").contains("\"status\":\"VALIDATED\""))
    }

    /** The security settings that the security menu link opens read this phone's enrolment from the server and offer mobile confirmation. */
    @Test
    fun securitySettingsOfferMobileConfirmation() {
        BottomNavigation.helper.rebuildTabs(listOf("MOBILE_CONFIRMATION", "ENROLMENT_SUPPORTED").map { MenuItem2(featureId = it) })
        val screen = Robolectric.buildActivity(SingleFragmentActivity3::class.java,
                SingleFragmentActivity3.intentFor(application, SettingsSection.SECURITY)).setup().get()
        val row = SecurityDevice.await("mobile confirmation row") {
            SecurityDevice.views(screen.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == "Confirmation Mobile" && it.isShown }
        }
        generateSequence(row as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        assertEquals(EnrolmentActivity::class.java.name, nextScreen().component?.className)
    }

    /** The home screen's notification feed, filled from the server, shows the operation waiting for this phone. */
    @Test
    fun feedShowsTheOperationToConfirm() {
        // Not resumed: without a home menu built from the server, a resumed home forwards to none.
        val home = Robolectric.buildActivity(HomeActivity::class.java).create().start().visible().get()
        val content = application.getString(R.string.push_transaction_required_confirmation_content)
        SecurityDevice.await("feed card") {
            SecurityDevice.views(home.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == content && it.isShown }
        }
    }
}
