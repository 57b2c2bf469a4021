package app.ui

/**
 * Runs a request whose results are handled by the stream it was built with.
 */
object RequestRunner {
    @JvmStatic
    fun execute(request: ReactiveRequest) {
        StreamCache.subscribe(request)
    }
}
