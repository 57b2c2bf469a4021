/*
 * Turns a request's single parsed answer into a stream of AuthResult events. createObservable
 * builds the single once. Each subscriber then gets either an immediate session error, or a start
 * event followed by the call on the io scheduler. ResponseHandler sorts the answer into success or
 * error by its return code. ErrorHandler passes thrown errors to emitFallback, and disposing the
 * stream clears the request and header parameters.
 */
package app.ui

import com.ei.webservice.exceptions.ServiceException
import com.ei.webservice.exceptions.SessionException
import org.xml.sax.InputSource

/**
 * Base class for requests that exposes their result as a stream via [createObservable].
 */
abstract class BaseNode(pageName: String?, params: NodeOptions? = null) :
        BaseJsonRequest(pageName, params), RequestParams {

    companion object {
        /**
         * When the node requires auth and no session is active, only the SessionException error is
         * emitted and the call is never subscribed.
         */
        private fun subscribeSource(node: BaseNode, single: Single<ResultBase>, emitter: Emitter<AuthResult>) {
            // can we call now?
            if (node.requiresAuth() && !SessionManager.isActive()) { // authentication needed without an active session
                emitter.onNext(AuthError(SessionException()))
            } else {
                emitter.onNext(ContactsStartEvent())

                // The call runs on the io scheduler, and its outcome reaches the emitter only
                // through the two handlers below.
                single
                        .subscribeOn(DefaultConfigs.ioScheduler())
                        .subscribe(ResponseHandler(node, emitter)::invoke, ErrorHandler(node, emitter)::invoke)
            }
        }

        /**
         * This runs on disposal and empties the node's request and header parameter maps, so later
         * use of the same node sees them empty.
         */
        private fun clearCaches(node: BaseNode) {
            node.getRequestParameters()?.clear()
            node.getHeaderParameters()?.clear()
        }
    }

    /**
     * createSingle is called once here rather than per subscriber, and the !! throws at this point
     * if a subclass returns null.
     */
    open fun createObservable(): Observable<AuthResult> {
        // implement in subclass and provide single source
        val single = createSingle()!!

        return Observable.create<AuthResult> {
            subscribeSource(this, single, it)
        }.doOnDispose { clearCaches(this) }
    }

    /** The call, as a single of its parsed answer. */
    override fun createSingle(): Single<ResultBase>? = createLoader().map { it as ResultBase }

    /**
     * By default only return code 0 counts as success.
     */
    override fun isOkCode(returnCode: Int): Boolean = returnCode == 0

    override fun requiresAuth(): Boolean = false

    override fun parse(input: InputSource?): Boolean {
        return true
    }

    private class ResponseHandler(private val node: BaseNode, private val emitter: Emitter<AuthResult>) : Function1<ResultBase, Unit> {
        override fun invoke(result: ResultBase) {
            // getErrorFor is checked first, so a payload it flags becomes an error whatever its
            // return code.
            if (node.getErrorFor(result as Payload) != null) {
                emitter.onNext(AuthError(node.getErrorFor(result), result.returnCode, result.message))
            } else {
                // expire/session issue?
                val needsAuthentication = node.requiresAuth() && node.getExpireReturnCode() != null && result.returnCode == node.getExpireReturnCode()
                // Expiry applies only to nodes that require auth and define an expire code. With
                // expire code 1 and return code 1, the session error is emitted and the session is
                // reset. Retry codes take the same path regardless of requiresAuth.
                if (needsAuthentication || node.isRetryCode(result.returnCode)) {
                    emitter.onNext(AuthError(SessionException(), result.returnCode, result.message))

                    Logger.logInfo("ReactiveStreamWebService createObservable expireReturnCode == 1 and  needsAuthentication == true")

                    // The reset happens after the error has been emitted to the subscriber.
                    SessionManager.resetSession()
                } else if (node.isOkCode(result.returnCode)) {
                    emitter.onNext(AuthSuccess(result, result.headers))
                } else {
                    // Any code that is neither ok, expired nor retry becomes a ServiceException
                    // carrying the code and message.
                    emitter.onNext(AuthError(ServiceException(result.returnCode, result.message), result.returnCode, result.message))
                }
            }
        }
    }

    private class ErrorHandler(private val node: BaseNode, private val emitter: Emitter<AuthResult>) : Function1<Throwable, Unit> {
        override fun invoke(e: Throwable) {
            Logger2.logError(e)
            // handle error
            val fallback = AuthError(e, -1)
            // Thrown errors get return code -1 and go to emitFallback together with the node
            // instead of being emitted here.
            with(node as RequestParams) {
                node.emitFallback(this, emitter, fallback)
            }
        }
    }
}
