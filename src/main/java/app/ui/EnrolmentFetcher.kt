package app.ui

import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Error handler of a fragment's request: shows the error message and runs [onClose] (usually a
 * retry) once the user closes it, or at once when the fragment is no longer added.
 *
 * @param messageFor the message for the error, or null to show the server's message
 */
class EnrolmentFetcher(
        private val fragment: Fragment,
        private val onClose: (ErrorResult) -> Unit,
        private val messageFor: (ErrorResult) -> String? = { null }
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        if (!fragment.isAdded) {
            onClose(event)
            return
        }
        val message = messageFor(event) ?: event.returnMessage ?: fragment.getString(R.string.re_error_generic_text)
        InfoDialog.create(message, fragment.context).apply {
            setListener(object : TxCallbacks {
                // BaseDialog tells its dismissal through onAttach, and its showing through onDetach.
                override fun onAttach(host: BaseDialog) = onClose(event)

                override fun onDetach(host: BaseDialog) = AnimUtils.logDebug("request error shown")
            })
        }.showDialog(fragment.childFragmentManager, "REQUEST_ERROR", true)
    }
}
