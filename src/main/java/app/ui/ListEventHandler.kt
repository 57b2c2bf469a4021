package app.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * Event handler for a list that shows errors through the adapter and a separate error handler.
 */
abstract class ListEventHandler(
    private val recyclerView: RecyclerView,
    retryHandler: ErrorHandler2,
    private val eventHandler: ErrorHandler2,
    actionHandler: ActionHandler,
    filterEventWriter: FilterHolder? = null
) : EventDispatcher3(retryHandler, actionHandler, filterEventWriter), SelectionCallback {

    // Set while a start event is the latest handled result; blocks errors and repeated pending work
    private var pending = false

    override fun dispatchEvent(requestId: RequestId, result: AuthResult) {

        // Requests this handler does not own go to the base dispatcher unchanged.
        if (!canHandle(requestId)) {
            return super.dispatchEvent(requestId, result)
        }

        // Recomputed on every owned result, so any result other than a start event clears the flag
        // and lets clearSelection run again.
        pending = result is ContactsStartEvent
        when(result) {
            is AuthSuccess -> {
                forwardDismissEvent(requestId, result)
                // Success returns early; other owned results only update the pending flag.
                return
            }
            is AuthError -> {
                if (!pending) {
                    forwardShowEvent(result)
                }
            }
            else -> Unit
        }
    }

    open fun forwardShowEvent(error: AuthError) {
        (recyclerView.adapter as? RecyclerBaseAdapter)?.setEmptyMessage("")
        eventHandler.onErrorEvent(error)
    }

    open fun forwardDismissEvent(requestId: RequestId, success: AuthSuccess) {
        (recyclerView.adapter as? RecyclerBaseAdapter)?.clearEmptyState()
        onSpecialEvent(requestId, success)
    }

    /**
     * Delegates to [canHandle] without a request id.
     */
    override fun setSelection(selection: ArrayList<Item>?) : Boolean {
        return canHandle(null)
    }

    /**
     * Runs [performPending] once until a new event resets the pending flag.
     */
    override fun clearSelection() {
        // pending is set before performPending, so a reentrant clearSelection call does not run it
        // twice.
        if (this.setSelection(null) && !pending) {
            this.pending = true
            performPending()
        }
    }

    abstract fun performPending()

    abstract fun canHandle(requestId: RequestId?) : Boolean
}
