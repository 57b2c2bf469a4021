package app.ui

import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Error handler of a fragment: shows the error message in a dialog and passes the error to
 * [onError] when the dialog closes (at once when the fragment is not added).
 */
class ErrorHandlerImpl(private val fragment: Fragment, private val onError: (ErrorResult) -> Unit) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        if (fragment.isAdded) {
            val message = event.returnMessage ?: fragment.getString(R.string.re_error_generic_text)
            // onError runs once the dialog is closed, so a screen that it closes keeps the message up until then.
            InfoDialog.create(message, fragment.context).apply { callback = TxConsumer { onError(event) } }
                .showDialog(fragment.childFragmentManager, "ERROR_DIALOG", true)
        } else onError(event)
    }
}
