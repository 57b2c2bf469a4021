package app.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/** Error dialog over [fragment] offering to try again: the retry button calls [retry] with the error. */
class RetryErrorHandler(
    fragment: Fragment,
    themeId: ThemeId?,
    private val retry: (ErrorResult) -> Unit
) : CoreErrorHandler(fragment, themeId) {

    override fun buildDialog(context: Context, message: String, event: ErrorResult): AlertDialog.Builder =
        AlertDialog.Builder(context)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.re_retry) { _, _ -> retry(event) }
}
