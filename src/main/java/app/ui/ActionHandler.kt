package app.ui

/**
 * Simple action handler
 */
abstract class ActionHandler {

    /**
     * Stays null when nothing subscribes; FragmentDialogHandler disposes it in onStop.
     */
    var subscription: Disposable? = null

    /**
     * Called when the action starts.
     */
    abstract fun onShow(event: ContactsStartEvent)

    /**
     * Called when the action ends; releases what [onShow] set up.
     */
    abstract fun onStop(result: AuthResult)
}
