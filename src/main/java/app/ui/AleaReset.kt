/*
 * Reports a cleared Alea by tracking the given reason, then logging a fixed warning string.
 */
package app.ui

import com.cic_prod.epasal.R

/**
 * Event handler for Alea events.
 */
object AleaReset : LogBase() {
    fun onAleaCleared(message: String) {

        logInfo("Secure Auth - Alea cleared (set to -1) because [$message]")

        logWarning(R.string.secure_mail.string())
    }
}
