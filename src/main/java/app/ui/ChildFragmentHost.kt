/*
 * Shows a loading dialog through a fragment's child fragment manager, which is fetched by a lambda
 * on use. The Fragment constructor defaults to quiet mode and the standard loading text.
 */
package app.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

open class ChildFragmentHost(fs: () -> FragmentManager, quietly: Boolean, loadingMessage: String) :
    FragmentDialogHandler(
                fs,
                quietly,
                loadingMessage) {

    constructor(fs: Fragment,
                quietly: Boolean = true,
                loadingMessage: String = getString(R.string.screen_loading)) :
            this( { fs.childFragmentManager }, quietly, loadingMessage)

    override fun createDialog(loadingMessage: String) = ViewHelpers.DialogTasks.loadingDialog(loadingMessage)

}
