package app.ui

import androidx.fragment.app.Fragment

/**
 * Action handler of a fragment's request: shows the loading dialog while the request runs and,
 * when a [title] is given, an information dialog with [title] and [message] once it fails.
 */
class ErrorHandler(
        private val fragment: Fragment,
        private val title: String? = null,
        private val message: String? = null
) : ChildFragmentHost(fragment) {

    override fun onStop(result: AuthResult) {
        super.onStop(result)
        if (result is ErrorResult && title != null && fragment.isAdded) {
            InfoDialog.newInstance(title, message, fragment.getString(android.R.string.ok), 0)
                    .showDialog(fragment.childFragmentManager, "ERROR_HANDLER", true)
        }
    }
}
