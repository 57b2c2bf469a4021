/*
 * Shows a MessageDialog on a fragment's parent fragment manager through two replaceable lambdas
 * whose setters are private. If an IllegalStateException is thrown, it logs a warning and reports
 * the exception through ACRA on a new thread. The "OrNew" variant substitutes a default DateValue
 * when none is given.
 */
package app.ui

import androidx.fragment.app.Fragment
import org.acra.ACRA

class DialogLauncher() {
    /**
     * Builds a new SheetItemsProvider on every call.
     */
    var provider: () -> ActionSheet = { SheetItemsProvider() }

    var showDialogOrNew: (Fragment, DateValue?, (DateValue) -> Unit, ThemeId?) -> Unit
            = { p, d, c, t ->
        try {
            // parentFragmentManager throws IllegalStateException when the fragment has no fragment
            // manager, which the catch below handles.
            val canShow = p.parentFragmentManager
            MessageDialog
                    .newInstance(c, d ?: DateValue(), t)
                    .show(canShow, p.hashCode().toString())
        } catch (exc: IllegalStateException) {
            val message = "${p.hashCode()} parent Fragment manager is null"
            Logger2.logWarning(message)
            // Reporting runs on its own thread so the calling thread is not blocked by it.
            Thread() {
                SilentExceptionReporter.reportSilentException(ACRA.getErrorReporter(), exc, LogLevel.ERROR, message)
            }.start()
        }
    }
        private set

    var showDialog : (Fragment, DateValue, (DateValue) -> Unit, ThemeId?) -> Unit
            = { p, d, c, t ->
        try {
            val canShow = p.parentFragmentManager
            MessageDialog
                    .create(c, d, t)
                    .show(canShow, p.hashCode().toString())
        } catch (exc: IllegalStateException) {
            val message = "${p.hashCode()} parent Fragment manager is null"
            Logger2.logWarning(message)
            Thread() {
                SilentExceptionReporter.reportSilentException(ACRA.getErrorReporter(), exc, LogLevel.ERROR, message)
            }.start()
        }
    }
        private set
}
