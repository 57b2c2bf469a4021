/*
 * Reacts to an error event by showing an error view in the given fragment, and to other result
 * events by calling replaceFragmentNow on the reload container. Subclasses supply the content view
 * and the error fragment, and may override getReloadButtonId to use another container.
 */
package app.ui

import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * Error handler that shows a reloadable error view inside a fragment.
 */
abstract class ErrorReloadHandler(
    val fragment: Fragment,
    val retryCallback: (AuthError) -> Unit,
    var messageProvider: ((AuthError) -> String)?
) : ErrorHandler2() {

    open fun getReloadButtonId() : Int {
        return R.id.error_reload_VG
    }

    override fun onEvent(result: ResultEvent) {
        // Skipped while the fragment is not added to its host, so nothing is replaced in a
        // detached fragment.
        if (this.fragment.isAdded) {
            fragment.replaceFragmentNow(containerId = getReloadButtonId())
        }
    }

    override fun onErrorEvent(error: AuthError) {
        invokeOnReady(this@ErrorReloadHandler.fragment, { state ->
            fragment.showErrorView(
                buildErrorView(error, messageProvider), retryCallback,
                getContentView(), anchorId = state
            )
        })
    }

    abstract fun getContentView(): ContentView

    abstract fun buildErrorView(
        error: AuthError,
        messageProvider: ((AuthError) -> String)?
    ): ErrorFragment
}
