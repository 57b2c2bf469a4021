package app.ui

/**
 * Derives the preference encryption key off the main thread at start, since the key derivation
 * is slow; the key is then cached for the rest of the process.
 */
class BackgroundInitTask : Runnable {

    override fun run() {
        if (AppSession.DesKeyHolder.desKey == null) {
            Logger2.logWarning("Preference key could not be derived")
        }
    }
}
