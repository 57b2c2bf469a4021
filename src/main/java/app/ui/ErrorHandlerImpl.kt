package app.ui

import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Error handler of a fragment: shows the error message in a dialog and passes the error to
 * [onError].
 */
class ErrorHandlerImpl(private val fragment: Fragment, private val onError: (ErrorResult) -> Unit) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        if (fragment.isAdded) {
            val message = event.returnMessage ?: fragment.getString(R.string.re_error_generic_text)
            InfoDialog.create(message, fragment.context).showDialog(fragment.childFragmentManager, "ERROR_DIALOG", true)
        }
        onError(event)
    }
}
