/*
 * Robolectric tests that hand data messages and a new token to PushMessageHandler, then check the
 * posted notifications, Piano analytics events, the token the server ends up holding, and a crash
 * report reaching the stub server. Before each test the Firebase init provider is set up and the
 * tab bar is rebuilt from four feature ids. After each test ConsentRegistry is reset. The last two
 * tests start their own server and stop it in a finally block.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.provider.FirebaseInitProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.acra.ACRA
import org.acra.config.CoreConfigurationBuilder
import org.acra.sender.SendingConductor
import org.acra.util.BundleWrapper
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Pushes and push tokens received by the manifest's messaging service, and the analytics events. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    private val application get() = RuntimeEnvironment.getApplication()
    /**
     * Goes through the shadow of the system NotificationManager; as a getter, each read gets the
     * notifications posted so far in this test.
     */
    private val notifications get() = shadowOf(application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun enablePushes() {
        // Robolectric creates no manifest provider by itself: this one sets up the push service's default app.
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.cic_prod.epasal.firebaseinitprovider")
        // Replaces the tab bar with these four feature entries; optingOutOfAnalyticsStopsEvents
        // replaces it again with PIANO alone.
        BottomNavigation.helper.rebuildTabs(listOf("NOMO_PUSH", "ADOBE_PUSH", "MOBILE_CONFIRMATION", "MOBILE_SECURITY_PUSH").map { MenuItem2(featureId = it) })
    }

    /** The tracker's privacy mode lives as long as the test JVM. */
    @After
    fun resetConsent() = ConsentRegistry.resetConsent()

    private fun receive(vararg data: Pair<String, String>) {
        // Each call builds and creates a new service instance through Robolectric's controller.
        val service = Robolectric.buildService(PushMessageHandler::class.java).create().get()
        // The pairs become the message's data map; if a key repeats, mapOf keeps its last value.
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm").setData(mapOf(*data)).build())
    }

    @Test
    fun eachPushTypeIsShownByItsSenderAndATapOpensItsScreen() {
        // The expected text of the SECURITY push, read from the app's resources rather than sent
        // in the data.
        val content = application.getString(com.cic_prod.epasal.R.string.push_transaction_required_confirmation_content)
        // The launcher activity's class name, or null when the package has no launch intent.
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)?.component?.className
        // Each entry pairs a message's data with the content text expected and the class its tap
        // should open: both link pushes open SpidLinkLoadingActivity, and the security push opens
        // the launcher.
        listOf(listOf("type" to "NOMO", "title" to "Your card", "message" to "Card ready", "functionCode" to "CARDS", "link" to "https://127.0.0.1/cards")
                to ("Card ready" to SpidLinkLoadingActivity::class.java.name),
                listOf("type" to "ADOBE", "message" to "New offer", "functionCode" to "OFFERS", "link" to "https://127.0.0.1/offers")
                to ("New offer" to SpidLinkLoadingActivity::class.java.name),
                listOf("type" to "SECURITY", "usage" to "mobile") to (content to launcher)).forEach { (data, shown) ->
            receive(*data.toTypedArray())
            // Notifications from earlier entries stay in the list, so the last one with the
            // expected text is taken; last throws if none matches.
            val notification = notifications.last { shadowOf(it).contentText.toString() == shown.first }
            // Compares the component of the intent saved in the notification's PendingIntent.
            assertEquals(shown.second, shadowOf(notification.contentIntent).savedIntent.component?.className)
        }
    }

    @Test
    fun pushOfAnUnknownTypeIsIgnored() {
        receive("type" to "LOTTERY", "message" to "You won", "link" to "https://127.0.0.1/win")
        // Checks that no notification was posted at all, not only that none shows this message.
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun optingOutOfAnalyticsStopsEvents() {
        BottomNavigation.helper.rebuildTabs(listOf(MenuItem2(featureId = "PIANO")))
        AnalyticsTracker.trackEventShort("Notifications Push", "before", "CARDS", "")
        // Events are pairs whose second part maps parameter names to values; the count before
        // opting out is the baseline.
        val before = PianoTracker.Store.events.size
        assertEquals("before", PianoTracker.Store.events.last().second["event_action"])
        // The opt-out outlives the test, which is why resetConsent runs after each one.
        PianoAnalyticsOptOutSetting().setChecked(true)
        AnalyticsTracker.trackEventShort("Notifications Push", "after", "CARDS", "")
        assertEquals(before, PianoTracker.Store.events.size)
        assertFalse(PianoTracker.Store.events.any { it.second["event_action"] == "after" })
    }

    /** The token the platform hands to the messaging service is kept, and the phone's enrolment registers it with the server. */
    @Test
    fun newPushTokenIsRegisteredWithTheServer() {
        val server = SecurityDevice.startServer()
        try {
            Robolectric.buildService(PushMessageHandler::class.java).create().get().onNewToken("token-4711")
            SecurityDevice.login("demo2", "Qwerty456")
            val delivery = SecurityDevice.deliverCode("My phone")
            val extras = SecurityDevice.enrolmentExtras("My phone", SecurityDevice.sentCode("demo2"), "246810", delivery)
            Robolectric.buildActivity(OtpDeliveryActivity::class.java, OtpDeliveryActivity.createIntent(application, extras)).setup()
            // Waits until any activity start is recorded; the label only appears in the timeout
            // message.
            SecurityDevice.await("end screen") { shadowOf(application).nextStartedActivity }
            // The cast to Observable<AuthResult> is unchecked.
            val check = SecurityDevice.result(MobileConfirmationManager().checkExistingEnrolment().observable as Observable<AuthResult>)
            assertEquals("token-4711", ((check as AuthSuccess).response as ApiResponse).status.pushToken)
        } finally {
            // Runs even when an assertion fails: the token saved above is overwritten and the
            // server stopped.
            PushProcessor.savePushToken("", null)
            server.stop()
        }
    }

    /** A caught crash is collected (with the app's own fields) and sent by the app's encrypting sender. */
    @Test
    fun caughtCrashIsCollectedAndSentByTheAppSender() {
        val server = SecurityDevice.startServer()
        try {
            SilentExceptionReporter.reportSilentException(ACRA.getErrorReporter(), IllegalStateException("boom"), LogLevel.ERROR, "caught")
            // What ACRA's sender job does with the reports saved.
            SendingConductor(application, CoreConfigurationBuilder(application).build()).sendReports(false, BundleWrapper.create())
            // Reads what the stub server recorded at its crash-reports path on the default port.
            val received = java.net.URL("http://127.0.0.1:${bankserver.BankServer.DEFAULT_PORT}/stub/crash-reports").readText()
            // The received body is the failure message, so a failed check shows what arrived; both
            // field names must appear quoted.
            assertTrue(received, received.contains("\"APP_NAME\"") && received.contains("\"STACK_TRACE\""))
        } finally {
            server.stop()
        }
    }
}
