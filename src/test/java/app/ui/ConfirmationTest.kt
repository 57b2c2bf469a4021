package app.ui

import android.content.Intent
import com.cic_prod.epasal.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J18: the operations waiting on the server for this enrolled phone. */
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
}
