package app.ui

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** J04: device and environment detection, and what DeviceInfoReporter reports of it. */
@RunWith(RobolectricTestRunner::class)
class DetectionTest {

    /**
     * The protector's checker classes are not in this build, so collect() fails; the detection the
     * splash and the home notifications subscribe to goes on with a clean state and raises no warning.
     */
    @Test
    fun detectionWithoutItsCheckersRaisesNoWarning() {
        val events = mutableListOf<ResultEvent>()
        ServiceWorkflows().createSessionStream().observable.subscribe { events += it }
        val end = System.currentTimeMillis() + 10_000
        while (events.none { it !is LoadingEvent } && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val event = events.first { it !is LoadingEvent }
        assertTrue(event is SuccessEvent)
        assertNull((event as SuccessEvent).response)
        assertFalse(ServiceWorkflows().needsSetup())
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
