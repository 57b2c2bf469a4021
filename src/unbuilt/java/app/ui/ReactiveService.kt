package app.ui

/**
 * Base of the reactive form requests: the parameters go as a form POST (not JSON) to the URL the
 * subclass gives, and the answer is read by the parser of [getResponse].
 */
abstract class ReactiveService(context: String, options: NodeOptions? = null) : BaseNode(context, options) {

    /** The parser of a non-XML answer. */
    abstract fun getResponse(): ResponseParser<*>

    override fun getResponseHandler(): ResponseParser<out WebServiceResponse> = getResponse()

    /** Form parameters, not a JSON body. */
    override fun sendRequest(): Boolean = false

    /** Whether subscribers of one [execute] share a single call and its answer. */
    open fun isCacheable(): Boolean = true

    override fun createSingle(): Single<ResultBase>? = createLoader().map { it as ResultBase }

    /** The request as a stream; a cacheable request is sent once and its answer replayed. */
    fun execute(): LN<AuthResult> = if (isCacheable()) LN(createObservable().cache()) else executeDirect()

    /** The request as a stream, sent again for every subscriber. */
    fun executeDirect(): LN<AuthResult> = LN(createObservable())

    /** A failed call is emitted as an ordinary item, not as a stream error. */
    open fun emitFallback(args: RadioSelection, emitter: Emitter<ResultEvent>, status: ErrorResult) {
        emitter.onNext(status)
    }
}
