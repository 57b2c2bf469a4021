package app.ui

import android.view.View
import com.cic_prod.epasal.R
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a failed call's message in a snackbar on the view given by [viewProvider], with a retry
 * action running [retry]; nothing is shown while there is no view.
 */
class ViewErrorHandler(
    private val viewProvider: () -> View?,
    private val retry: () -> Unit,
    private val themeId: ThemeId? = null
) : ErrorHandler2() {

    override fun onErrorEvent(event: ErrorResult) {
        val view = viewProvider() ?: return
        val context = themeId?.wrapToContext(view.context) ?: view.context
        val message = event.returnMessage ?: event.throwable?.localizedMessage ?: context.getString(R.string.re_error_generic_text)
        Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE)
            .setAction(context.getString(R.string.re_retry)) { retry() }
            .show()
    }
}
