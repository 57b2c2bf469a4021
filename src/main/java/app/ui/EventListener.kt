package app.ui

/**
 * Result listener that also keeps the subscription of its request, so it can dispose it.
 */
interface EventListener : ResultListener2 {

    fun dispatchEvent(requestId: RequestId, event: ResultEvent)

    fun onAction(disposable: Disposable)

    override fun onResult(requestId: RequestId, result: AuthResult) = dispatchEvent(requestId, result)

    /** Called by [StreamCache] with the subscription of the request. */
    fun onAttach(disposable: Disposable) = onAction(disposable)
}
