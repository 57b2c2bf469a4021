package app.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Shows a failed call's message in a dialog over [fragment], styled with [themeId]; nothing is
 * shown once the fragment has left its activity.
 */
open class CoreErrorHandler(
    protected val fragment: Fragment,
    protected val themeId: ThemeId? = null
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        val context = fragment.context ?: return
        if (!fragment.isAdded) return
        buildDialog(themeId?.wrapToContext(context) ?: context, errorMessage(context, event), event).show()
    }

    /** The dialog showing [message]; by default it only closes. */
    protected open fun buildDialog(context: Context, message: String, event: ErrorResult): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)

    private fun errorMessage(context: Context, event: ErrorResult): String =
        event.returnMessage ?: event.throwable?.localizedMessage ?: context.getString(R.string.re_error_generic_text)
}
