package app.ui

import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Error handler of a web-service call ([apiMethod]) that shows a message chosen from the return
 * code and runs [onError] once the user closes it.
 *
 * @param messageFor the message for the error, or null to show the server's message
 */
class ReturnCodeErrorHandler(
        private val fragment: Fragment,
        private val onError: (ErrorResult) -> Unit,
        private val messageFor: (ErrorResult) -> String?,
        private val apiMethod: String
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        CrashReporter.log("$apiMethod failed with return code ${event.returnCode}", LogLevel.WARNING)
        if (!fragment.isAdded) {
            onError(event)
            return
        }
        val message = messageFor(event) ?: event.returnMessage ?: fragment.getString(R.string.re_error_generic_text)
        InfoDialog.create(message, fragment.context).apply {
            setListener(object : TxCallbacks {
                // BaseDialog tells its dismissal through onAttach, and its showing through onDetach.
                override fun onAttach(host: BaseDialog) = onError(event)

                override fun onDetach(host: BaseDialog) {
                    Logger2.logDebug("$apiMethod error shown")
                }
            })
        }.showDialog(fragment.childFragmentManager, "RETURN_CODE_ERROR", true)
    }
}
