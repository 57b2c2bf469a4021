package app.ui

/**
 * Passes request events on to the loading, error and retry handlers
 * and success events to the subclass.
 */
abstract class EventDispatcher3(
    private val errorHandler: ErrorHandler2? = null,
    private val stateHandler: ActionHandler? = null,
    private val retryHandler: FilterHolder? = null
) : EventListener {
    override fun dispatchEvent(requestId: RequestId, event: ResultEvent) {
        // Success and error results first end the loading state and reach the general handlers,
        // before the type-specific dispatch below.
        if (isHandled(event)) {
            // a success or error result ends the loading state
            stateHandler?.onStop(event)

            errorHandler?.onEvent(event)

            retryHandler?.onEvent(event)
        }
        when {
            event is SuccessEvent -> {
                // check predicate if, we are able to consume this event
                val predicate = retryHandler?.predicate
                // Without a retry handler, a predicate, or a match, the subclass gets the event.
                when {
                    retryHandler != null && predicate != null &&
                            predicate(requestId, event) -> {
                        retryHandler.onState(event)
                    }
                    else -> {
                        onSpecialEvent(requestId, event)
                    }
                }
            }
            event is LoadingEvent -> {
                stateHandler?.onShow(event)
            }
            event is ErrorResult -> {
                // An ErrorResult already reached errorHandler.onEvent above, so the handler sees
                // it twice: there and here.
                errorHandler?.onErrorEvent(event)
            }
            else -> {
            }
        }
    }

    override fun onAction(disposable: Disposable) {
        // Without a state handler the disposable is not kept anywhere.
        stateHandler?.subscription = disposable
    }

    private fun isHandled(event: ResultEvent): Boolean {
        return event is SuccessEvent || event is ErrorResult
    }

    abstract fun onSpecialEvent(requestId: RequestId, event: SuccessEvent)
}
