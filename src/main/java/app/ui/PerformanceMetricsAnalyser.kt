package app.ui

import android.os.Bundle
import android.os.SystemClock

/**
 * Runs a device-profiling step (TMX) through the registered modules and logs how long it took.
 */
class PerformanceMetricsAnalyser {

    fun analyse(eventName: FeatureAction, details: Bundle?) {
        val start = SystemClock.elapsedRealtime()
        ModuleRegistry.dispatch(eventName, details)
        Logger2.logDebug("$eventName took ${SystemClock.elapsedRealtime() - start} ms")
    }
}
