package app.ui

/**
 * Callback for results of a request identified by a [RequestId].
 */
fun interface ResultListener2 {
    /**
     * Receives the id of the request that produced the result.
     */
    fun onResult (requestId: RequestId, result: AuthResult)
}
