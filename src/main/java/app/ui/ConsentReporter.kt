package app.ui

/**
 * Hands the user's stored analytics consent to the analytics tracker.
 */
object ConsentReporter {
    @JvmStatic
    fun reportConsent() {
        AnalyticsTracker.setConfiguration(DclicAnalytics.getPianoAnalyticsState())
    }
}
