/*
 * Opens a String success response as a link through its ContactItem2, only while the owner's
 * fragment is added; it ignores other response types.
 */
package app.ui

class ContactResponseHandler(
    private val owner: ContactItem2,
    repository: ContactRepository,
    fragmentHost: ChildFragmentHost
) : EventDispatcher3(repository, fragmentHost) {
    override fun onSpecialEvent(requestId: RequestId, event: SuccessEvent) {
        if (owner.fragment.isAdded) {
            (event.response as? String)?.let { url ->
                ContactItem2.openLinkFor(owner, url)
            }
        }
    }
}
