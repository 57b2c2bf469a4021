package app.ui

import androidx.fragment.app.Fragment

/**
 * Takes the successful results that [predicate] matches (e.g. an empty list) away from the normal
 * handling and shows the fragment's empty state instead: the [emptyTitle] as the list's empty
 * message, or in a dialog when the fragment has no list.
 */
class PagingLoader(
        private val fragment: Fragment,
        predicate: (RequestId, SuccessEvent) -> Boolean,
        private val emptyTitle: ((SuccessEvent) -> String)? = null
) : FilterHolder(predicate) {

    override fun onEvent(resultEvent: ResultEvent) {
        (fragment as? RecyclerListFragment)?.adapter?.clearEmptyState()
    }

    override fun onState(successEvent: SuccessEvent) {
        val title = emptyTitle?.invoke(successEvent) ?: return
        if (fragment is RecyclerListFragment) {
            fragment.adapter.setEmptyMessage(title)
        } else if (fragment.isAdded) {
            InfoDialog.create(title, fragment.context).showDialog(fragment.childFragmentManager, "EMPTY_STATE", true)
        }
    }
}
