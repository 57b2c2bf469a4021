package app.ui

import androidx.fragment.app.Fragment

/**
 * Shows a loading dialog over [fragment] while its action runs; the user cannot close it.
 */
open class SimpleActionHandler(
    fragment: Fragment,
    private val themeId: ThemeId? = null,
    cancelable: Boolean = false
) : FragmentDialogHandler({ fragment.childFragmentManager }, cancelable, fragment.javaClass.name) {

    override fun createDialog(id: String): ProgressDialog2 = LoadingDialogFragment.create(null, themeId)
}
