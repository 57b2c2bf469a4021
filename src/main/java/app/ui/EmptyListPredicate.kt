/*
 * Treats a contact-list response as empty when nothing is left after the fragment strips selected
 * contacts and non-mobile numbers.
 */
package app.ui

class EmptyListPredicate(private val contactFragment: ContactSelectionFragment) : Function2<RequestId, SuccessEvent, Boolean> {
    override fun invoke(fc: RequestId, fx: SuccessEvent): Boolean {
        val list = (fx.response!! as ContactListHolder).contactList
        // This filtering also changes the response's list in place.
        return contactFragment.removeDuplicates(list).isEmpty()
    }
}
