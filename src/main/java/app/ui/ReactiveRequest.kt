package app.ui

/**
 * Representation of a call to a service operation
 */
open class ReactiveRequest(
    val requestId: RequestId = RequestId("NO_ID"),
    val observable: Observable<out AuthResult>,
    private val cacheable: Boolean = true) {

    /**
     * Requests that keep the default "NO_ID" or set cacheable to false skip StreamCache and return
     * the raw observable.
     */
    val cachedObservable: Observable<out AuthResult> get() {
        // check if we can cache
        if (requestId.getId() != "NO_ID" && cacheable) {
            // deliver the results through the stream cache
            return Observable.create<AuthResult> {
                StreamCache.subscribe(this, ResultForwarder(it))
            }
        }
        return observable
    }

    /**
     * Every result goes to the emitter; the request id is ignored.
     */
    class ResultForwarder(private val emitter: Emitter<AuthResult>) : ResultListener2 {
        override fun onResult(requestId: RequestId, result: AuthResult) {
            // forward to observable
            emitter.onNext(result)
        }
    }
}
