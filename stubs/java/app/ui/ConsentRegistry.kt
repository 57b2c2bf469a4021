// Stand-in for the Piano analytics SDK's privacy-mode registry (the SDK is not on the class path).
// It reads and clears the mode kept by the PianoTracker stand-in.
package app.ui

class ConsentRegistry {
    companion object {
        /** Privacy mode the tracker runs in: the configured one, else the SDK's default (exempt). */
        @JvmStatic
        fun getConsent(): ConsentState.TrackerConfig = PianoTracker.Store.config ?: ConsentState.TrackerConfig.EXEMPT

        /** Drops the configured mode, so the default mode applies again. */
        @JvmStatic
        fun resetConsent() {
            PianoTracker.Store.config = null
        }
    }
}
