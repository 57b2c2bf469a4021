package app.ui

import androidx.fragment.app.Fragment

/**
 * Error handler of a fragment's request: shows the message [messageFor] gives for the failure and
 * runs [onError] once that dialog is closed (at once when the fragment is no longer added).
 */
class ResponseErrorHandler(
        private val fragment: Fragment,
        private val onError: (ErrorResult) -> Unit?,
        private val messageFor: (ErrorResult) -> String
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        if (!fragment.isAdded) {
            onError(event)
            return
        }
        InfoDialog.create(messageFor(event), fragment.context).apply {
            setListener(object : TxCallbacks {
                // BaseDialog tells its dismissal through onAttach, and its showing through onDetach.
                override fun onAttach(host: BaseDialog) {
                    onError(event)
                }

                override fun onDetach(host: BaseDialog) {
                    Logger2.logDebug("Error ${event.returnCode} shown")
                }
            })
        }.showDialog(fragment.childFragmentManager, "RESPONSE_ERROR", true)
    }
}
