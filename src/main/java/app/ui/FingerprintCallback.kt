/*
 * Receives the outcome of the fingerprint credential check that
 * FingerprintRegisterFragment.startAuth starts, and writes it back into that fragment's fields and
 * views. Success marks the fragment busy, fades the message panel and turns the main button into a
 * close action. Exceptions and cleanup clear the connecting flag so startAuth can run again, and
 * cleanup also leaves the screen.
 */
package app.ui

import android.content.Context
import android.view.View

import com.cic_prod.epasal.R
import com.ei.utils.fingerprint.EiFingerprintListener.EIFingerprintException

class FingerprintCallback(private val fragment: FingerprintRegisterFragment, messagePanel: FingerprintCell?, context: Context?) : ResourceActionBase(messagePanel, context) {

    override fun onAuthenticated(errorCode: String, p1: ByteArray, p2: ByteArray) {
        super.onAuthenticated(errorCode, p1, p2)
        // busy is not reset anywhere in these files, so later startAuth calls from onResume or the
        // animation return at once.
        fragment.busy = true
        AccountRepository.resetState()
        fragment.messagePanel?.playFadeOutAnimation()
        fragment.mainButton?.text = fragment.getString(R.string.common_close)
        fragment.mainButton?.setOnClickListener { onCloseClick(it) }
    }

    private fun onCloseClick(view: View) {
        fragment.activity?.finish()
    }

    override fun openBiometricSettings() {
        val intent = BrowserIntents.build(context, Res.getString2(R.string.biometrics_password_reset_url), mapOf(Pair("bio_method", Res.getString2(R.string.android_fingerprint_method))))
        fragment.startActivity(intent)
    }

    override fun onError(errorCode: Int, errString: CharSequence) {
        super.onError(errorCode, errString)
        FingerprintHelper.showErrorMessage(R.string.biometrics_open_app, false, LogLevel.INFO, EIFingerprintException(errorCode, errString))
    }

    override fun onException(e: Exception) {
        super.onException(e)
        fragment.connecting = false
        FingerprintHelper.showErrorMessage(R.string.biometrics_no_credentials, false, LogLevel.WARNING, e)
    }

    override fun onCleanup() {
        super.onCleanup()
        fragment.connecting = false
        fragment.exitScreen()
    }
}
