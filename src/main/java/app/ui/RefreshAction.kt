/*
 * When given an error result, reloads contacts by subscribing the fragment's presenter to a new
 * contact stream.
 */
package app.ui

class RefreshAction(private val contactFragment: ContactSelectionFragment) : Function1<ErrorResult, Unit> {
    override fun invoke(fb: ErrorResult) = contactFragment.loadContacts()
}
