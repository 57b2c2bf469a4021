package app.ui

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Shows a failed call's message in a dialog over the fragment; with a [retry] action the dialog
 * offers to try again. Nothing is shown once the fragment has left its activity.
 */
class FragmentErrorHandler(
    private val fragment: Fragment,
    private val retry: (() -> Unit)? = null
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        val context = fragment.context ?: return
        if (!fragment.isAdded) return
        val message = event.returnMessage ?: event.throwable?.localizedMessage ?: return
        val builder = AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
        retry?.let { action ->
            builder.setPositiveButton(R.string.re_retry) { _, _ -> action() }
        }
        builder.show()
    }
}
