package app.ui

/**
 * Starts reactive requests through [StreamCache], delivering their results to a listener.
 */
object RequestExecutor {

    /** Subscribes [listener] to [request], reusing a result the cache already holds. */
    @JvmStatic
    @JvmOverloads
    fun subscribe(request: ReactiveRequest, listener: ResultListener2? = null) =
            StreamCache.subscribe(request, listener)

    /** Runs [request] again, dropping any cached result, and delivers to [listener]. */
    @JvmStatic
    fun execute(request: ReactiveRequest, listener: ResultListener2?) =
            StreamCache.subscribe(request, listener, invalidate = true)
}
