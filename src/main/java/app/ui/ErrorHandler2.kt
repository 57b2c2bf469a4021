package app.ui

// handles the results passed on by EventDispatcher3
abstract class ErrorHandler2 {
    /**
     * Called with both success and error results; by default it ignores them.
     */
    open fun onEvent(event: ResultEvent) {
    }

    abstract fun onErrorEvent(event: ErrorResult)
}
