package app.ui

/**
 * Metrics of the identification step.
 */
object IdeMetrics {

    /** Counts a completed identification in the analytics. */
    @JvmStatic
    fun onIdeCompleted() {
        Analytics.track("IDE_COMPLETED")
    }
}
