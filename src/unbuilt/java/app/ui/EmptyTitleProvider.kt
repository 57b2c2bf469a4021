package app.ui

/**
 * This is a fixed empty-state title, and the success event is ignored.
 */
class EmptyTitleProvider(private val contactFragment: ContactSelectionFragment) : Function1<SuccessEvent, String> {
    override fun invoke(fx: SuccessEvent) = contactFragment.getString(2131887719)
}
