package app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.app.KeyguardManager
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Device and environment detection, and what DeviceInfoReporter reports of it. */
@RunWith(RobolectricTestRunner::class)
class DetectionTest {

    /** What the status-dialog stream (subscribed by the home notifications) gives, past loading. */
    private fun statusEvents(): List<SuccessEvent> {
        val events = mutableListOf<ResultEvent>()
        val subscription = ServiceWorkflows().createSessionStream().observable.subscribe { events += it }
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it !is LoadingEvent } && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        subscription.dispose()
        return events.filterIsInstance<SuccessEvent>()
    }

    /**
     * The protector's checker classes are not in this build, so collect() fails; the detection the
     * splash and the home notifications subscribe to goes on with a clean state and raises no warning.
     */
    @Test
    fun detectionWithoutItsCheckersRaisesNoWarning() {
        assertNull(statusEvents().first().response)
        assertFalse(ServiceWorkflows().needsSetup())

        // A cached state with a finding becomes the status dialog, carrying the report text.
        val cached = ServiceWorkflows().currentUser!!.apply { secondFlag = true }
        assertTrue(ServiceWorkflows().needsSetup())
        val dialog = statusEvents().first().response as ActionDialogState
        assertEquals(DeviceInfoReporter.buildStatusText(cached), dialog.message)
    }

    /** The login request's extras tell whether the device has a screen lock. */
    @Test
    fun loginExtrasTellWhetherTheDeviceIsSecure() {
        val context = RuntimeEnvironment.getApplication()
        val keyguard = shadowOf(context.getSystemService(KeyguardManager::class.java))
        keyguard.setIsDeviceSecure(false)
        assertEquals(false, DeviceFeatureFlags(context).toExtras()["deviceSecure"])
        keyguard.setIsDeviceSecure(true)
        assertEquals(true, DeviceFeatureFlags(context).toExtras()["deviceSecure"])
    }

    /** A state with several findings reports the fourth check first, then the second, then the first. */
    @Test
    fun reportNamesTheWorstFinding() {
        val state = DetectionState()
        assertNull(DeviceInfoReporter.buildStatusText(state))
        assertNull(DeviceInfoReporter.getStatusTitleResId(state))
        val reported = listOf({ state.firstFlag = true }, { state.secondFlag = true }, { state.fourthFlag = true }).map {
            it()
            DeviceInfoReporter.getStatusTitleResId(state) to DeviceInfoReporter.buildStatusText(state)
        }
        assertEquals(listOf(2131887097, 2131887087, 2131887096), reported.map { it.first })
        assertEquals(3, reported.map { it.second }.toSet().size)
        assertFalse(reported.any { it.second!!.contains("{") })
    }
}
