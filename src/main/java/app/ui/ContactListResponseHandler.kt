/*
 * Handles a successful contact-list response for ContactSelectionFragment. It strips contacts that
 * are already selected and numbers that are not mobile, stores what is left as the fragment's
 * contact list, then rebuilds the rows.
 */
package app.ui

class ContactListResponseHandler internal constructor(
    private val contactFragment: ContactSelectionFragment,
    fetcher: EnrolmentFetcher,
    shimmerLoader: ShimmerLoader,
    pagingLoader: PagingLoader
) : EventDispatcher3(fetcher, shimmerLoader, pagingLoader) {

    override fun onSpecialEvent(fc: RequestId, fx: SuccessEvent) {
        // The cast throws if the response is null or is not a ContactListHolder.
        val holder = (fx.response!! as ContactListHolder).contactList
        contactFragment.contacts = contactFragment.removeDuplicates(holder)
        contactFragment.rebuildItems(contactFragment.contacts)
    }

}
