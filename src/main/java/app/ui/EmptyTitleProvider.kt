/*
 * ContactEmptyTitleProvider returns the fragment's empty-list text from a string resource, and
 * EmptyTitleProvider always returns an empty string.
 */
package app.ui

class ContactEmptyTitleProvider(private val contactFragment: ContactSelectionFragment) : Function1<SuccessEvent, String> {
    override fun invoke(fx: SuccessEvent) = contactFragment.getString(2131887719)
}

/**
 * Provides an empty title
 */
object EmptyTitleProvider : () -> String {
    override fun invoke(): String {
        return ""
    }
}
