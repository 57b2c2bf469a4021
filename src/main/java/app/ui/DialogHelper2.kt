package app.ui

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cic_prod.epasal.R

/**
 * Shows the dialogs of the SPID screens: a confirmation before following a link or leaving a flow,
 * the PDF screen's notices and the error messages.
 */
object DialogHelper2 {

    /** Notices of the PDF screen. */
    enum class DialogType(@StringRes val messageRes: Int) {
        PDF_VALIDATION_FAILED(R.string.re_error_generic_text),
        PDF_MUST_SCROLL(R.string.re_error_generic_text),
    }

    /** Failures reported to the user. */
    enum class ErrorType(@StringRes val messageRes: Int) {
        NETWORK(R.string.str_generic_error),
        PDF_LIBRARY(R.string.re_error_generic_text),
        SCAN_IMAGE_PROCESSING(R.string.re_error_generic_text),
    }

    private const val TAG = "DialogHelper2"

    /** Asks to confirm [confirmation]; [onResult] receives true when validated, false when cancelled. */
    @JvmStatic
    fun showConfirmation(manager: FragmentManager, confirmation: ExitConfirmation, theme: ThemeId?, onResult: (Boolean) -> Unit) {
        ChoiceDialog.createChoiceDialog(
            confirmation.title,
            confirmation.message,
            Res.getString(R.string.cancel),
            Res.getString(R.string.OK),
            { onResult(false) },
            { onResult(true) }
        ).themed(theme).show(manager, TAG)
    }

    /** Shows the notice [type]; a [cancelable] one can be closed by back or by touching outside. */
    @JvmStatic
    fun showDialog(context: Context?, manager: FragmentManager, type: DialogType, cancelable: Boolean) {
        InfoDialog.create(Res.getString(type.messageRes), context).apply {
            isCancelable = cancelable
            setOutsideCancelable(cancelable)
        }.show(manager, TAG)
    }

    /** Shows the error [type]; closing it runs [onDismiss]. */
    @JvmStatic
    fun showErrorDialog(manager: FragmentManager, type: ErrorType, theme: ThemeId?, onDismiss: () -> Unit) {
        DialogFactory.message(Res.getString(type.messageRes), onDismiss).themed(theme).show(manager, TAG)
    }

    @JvmStatic
    fun show(manager: FragmentManager, type: ErrorType, theme: ThemeId?, onDismiss: () -> Unit) =
        showErrorDialog(manager, type, theme, onDismiss)

    private fun <T : DialogFragment> T.themed(theme: ThemeId?): T = apply {
        theme?.let { setStyle(DialogFragment.STYLE_NORMAL, it.themeId) }
    }
}
