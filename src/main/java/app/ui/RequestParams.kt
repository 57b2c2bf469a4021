package app.ui

/**
 * What a [BaseNode] gives its stream: the call, the return code meaning an expired session, and
 * how a failed call is emitted.
 */
interface RequestParams {

    /** The call, as a single of its parsed answer. */
    fun createSingle(): Single<ResultBase>?

    /** The return code by which the server says the session expired. */
    fun getExpireReturnCode(): Int? = 1

    /** Emits a failed call as an ordinary item, not as a stream error. */
    fun emitFallback(args: RequestParams, emitter: Emitter<AuthResult>, status: AuthError) {
        emitter.onNext(status)
    }
}
