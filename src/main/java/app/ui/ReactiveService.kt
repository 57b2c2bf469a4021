package app.ui

import com.ei.webservice.exceptions.ServiceException
import com.ei.webservice.exceptions.SessionException
import io.reactivex.Single
import org.xml.sax.InputSource

/**
 * Base of the reactive form requests: the parameters go as a form POST to [context] under the
 * subclass's [getUrlPath], and the answer, XML or not, is read by the parser of [getResponse].
 * The sending, the URL and the form body are those of the older request layer ([WebServiceRequest]).
 */
abstract class ReactiveService(private val context: String, options: NodeOptions? = null) : RadioSelection {

    private val call = Call(options)

    /** The parser of the answer. */
    abstract fun getResponse(): ResponseParser<*>

    /** The base URL the request path is added to. */
    abstract fun getUrlPath(): String

    open fun requiresAuth(): Boolean = false

    open fun getClient(): HttpClient = AppContext.instance.buildRequest()

    open fun getUserAgent(): String = call.defaultUserAgent()

    /** Whether subscribers of one [execute] share a single call and its answer. */
    open fun isCacheable(): Boolean = true

    /** Adds a form parameter; the value is sent as its text, a null one as an empty field. */
    fun addParameter(key: String, value: Any?) = call.addParameter(key, value?.toString())

    /** Emits a failed call as an ordinary item, not as a stream error. */
    open fun emitFallback(args: RadioSelection, emitter: Emitter<ResultEvent>, status: ErrorResult) {
        emitter.onNext(status)
    }

    /** The request as a stream; a cacheable request is sent once and its answer replayed. */
    fun execute(): Observable<AuthResult> = if (isCacheable()) executeDirect().cache() else executeDirect()

    /** The request as a stream, the same as [execute]. */
    fun toObservable(): Observable<AuthResult> = execute()

    /**
     * The request as a stream, sent for every subscriber: a start event, then the answer (only 0
     * counts as success). Without the session it needs, only a SessionException error is emitted.
     */
    fun executeDirect(): Observable<AuthResult> = Observable.create<AuthResult> { emitter ->
        if (requiresAuth() && !SessionManager.isActive()) {
            emitter.onNext(AuthError(SessionException()))
        } else {
            emitter.onNext(ContactsStartEvent())
            call.load()
                .subscribeOn(DefaultConfigs.ioScheduler())
                .subscribe({ emitter.onNext(toResult(it)) }, {
                    Logger2.logError(it)
                    emitFallback(this, emitter, AuthError(it, -1))
                })
        }
    }

    private fun toResult(response: WebServiceResponse): AuthResult {
        val (code, message, headers) = when (response) {
            is ResponseBase -> Triple(response.returnCode, response.message, response.headers)
            is ResponseWrapper<*> -> Triple(response.returnCode, response.returnMessage, response.headers)
            else -> Triple(-1, null, null)
        }
        return if (code == 0) AuthSuccess(response, headers)
        else AuthError(ServiceException(code, message), code, message)
    }

    /** The older-layer request that sends this one; every answer goes to [getResponse]. */
    private inner class Call(options: NodeOptions?) : WebServiceRequest(null, options, false) {

        /** The whole address (base URL, then the request path) is the path; the layer's own url stays null. */
        override fun getUrlPath(): String = this@ReactiveService.getUrlPath() + context

        override fun parse(input: InputSource?): Boolean = true

        override fun requiresAuth(): Boolean = this@ReactiveService.requiresAuth()

        override fun getClient() = this@ReactiveService.getClient()

        override fun getUserAgent(): String = this@ReactiveService.getUserAgent()

        fun defaultUserAgent(): String = super.getUserAgent()

        override fun getResponseHandler(): ResponseParser<out WebServiceResponse> = getResponse()

        /** XML answers also go to [getResponse], not to the generic XML parser. */
        @Suppress("UNCHECKED_CAST")
        override fun getResponseParser(): XmlParser<out Payload> = XmlParser<Payload> { source, headers ->
            getResponse().parseResponse(source, headers) as Single<Payload>
        }

        fun load(): Single<out WebServiceResponse> = createLoader()
    }
}
