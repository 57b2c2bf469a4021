package app.ui

import android.content.Context
import com.cic_prod.epasal.R

/**
 * Listener of a fingerprint login: reports its texts (string resources) to the fingerprint cell
 * and turns key problems into credential errors.
 */
abstract class StringResourceAction(listener: ResultListener?, context: Context?) : BaseFingerprintListener(listener, context) {

    override val messageResId: Int = R.string.biometric_generic_fallback_message

    /** The saved credential can no longer be read (key removed or changed). */
    abstract fun onCredentialError(e: Exception)

    override fun onError(error: Exception) = onCredentialError(error)

    override fun onException(error: Exception) = reportError(error)

    /** The touch could not be read: the prompt stays open for another one. */
    override fun onHelp() {
        Logger2.logDebug("Fingerprint not processed, waiting for another touch")
    }

    /** Sends an analytics event of the fingerprint login. */
    fun trackEvent(action: String, category: String, label: String) =
            AnalyticsTracker.trackEvent(category, action, label)
}
