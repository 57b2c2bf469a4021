/*
 * Builds the reactive request for a link and the chain that resolves it. buildRequest pairs a
 * RequestId with a deferred stream. On subscription the link may first ask the user to confirm. A
 * native link is then dispatched locally, while any other link opens a session and is fetched on
 * the secondary scheduler. Links that need authentication start enrollment first. A fetched
 * response can chain into a redirect or a push enrollment screen, and both feed back into the same
 * resolution steps.
 */
package app.ui

import androidx.fragment.app.Fragment
import java.util.UUID

class LinkResolver {

    fun buildRequest(link: LinkParams, fragment: Fragment?, parent: SpidResponse? = null): ReactiveRequest {
        return ReactiveRequest(
            describeEntry(link),
            resolveWithConfirmation(link, fragment, parent),
        )
    }

    /**
     * Nothing runs until subscription: create emits one inner stream and flatMap flattens it, so
     * the result is whatever that inner stream emits.
     */
    private fun resolveWithConfirmation(
        link: LinkParams?,
        fragment: Fragment?,
        parent: SpidResponse?,
    ): Observable<out AuthResult> =
        Observable.create { emitter ->
            requestConfirmation(link, fragment, parent, emitter)
        }.flatMap { ln -> @Suppress("UNCHECKED_CAST") (ln as Observable<out AuthResult>) }

    // Emits the resolved link stream, asking the user first when the link requires a confirmation
    private fun requestConfirmation(
        link: LinkParams?,
        fragment: Fragment?,
        parent: SpidResponse?,
        emitter: Emitter<Observable<*>>,
    ) {
        link ?: return
        val confirmation = link.confirmation ?: run {
            emitter.onNext(resolveLink(link, fragment, parent))
            emitter.onComplete()
            return
        }
        // Declining the confirmation ends with an empty AuthSuccess, so the link is never fetched.
        fragment?.fragmentManager?.let { fm ->
            DialogHelper2.showConfirmation(
                fm,
                confirmation,
                ColorResolver.resolve(fragment),
            ) { accepted ->
                emitter.onNext(
                    if (accepted) resolveLink(link, fragment, parent) else Observable.just(AuthSuccess())
                )
                emitter.onComplete()
            }
        } ?: run {
            // Without a fragment to show the confirmation on, the request ends with an error.
            emitter.onNext(Observable.just(AuthError()))
            emitter.onComplete()
        }
    }

    private fun resolveLink(link: LinkParams, fragment: Fragment?, parent: SpidResponse?): Observable<*> {
        // Links that need an authenticated session go through enrollment first
        if (link.prerequisites?.isAuthenticated == true && !SessionManager.instance.isActive) {
            // If there is no activity, or enrollment yields no subject, the stream emits AuthError
            // instead.
            return fragment?.activity?.let { activity ->
                val (intent, subject) = SpidEnrollActivity.createIntent(fragment, link)
                activity.startActivity(intent)
                subject?.flatMap { fv -> onEnrollResult(fv, link, fragment) }
            } ?: Observable.just(AuthError())
        }
        // Analytics are reported only for links that are neither tabs nor dynamic.
        link.takeIf { it.streamType != StreamType.TAB && it.isDynamic != true }?.analytics?.let {
            ComponentDsl.actionListeners.listCallback?.invoke(it)
        }
        // A native link is dispatched by its URL type, or to the generic action handler when the
        // type is unknown, and the stream at once emits an empty AuthSuccess. Other links are
        // fetched on the secondary scheduler.
        return if (link.type == LinkKind.NATIVE) {
            LinkType.fromUrl(link.url)?.let { type ->
                ComponentDsl.spidLinkHandler.dispatcher(link, fragment, type)
            } ?: ComponentDsl.spidLinkHandler.actionHandler?.invoke(link, fragment)
            Observable.just(AuthSuccess())
        } else resolveAfterSpid(link, fragment, parent).subscribeOn(ServiceLocator.secondary)
    }

    private fun resolveAfterSpid(link: LinkParams, fragment: Fragment?, parent: SpidResponse?): Observable<*> {
        val session = ComponentDsl.spidConfig.sessionFactory(link)
        return (session as LinkSession).observable()
            .flatMap { fv -> onSpidResult(fv, link, fragment, parent) }
    }

    /**
     * A failed enrollment passes through and a DefaultResponse becomes an empty success. A success
     * whose response is not a SpidResponse resolves the link again, and a SpidResponse passes
     * through unchanged.
     */
    private fun onEnrollResult(fv: AuthResult, link: LinkParams, fragment: Fragment?): Observable<*> = when {
        fv !is AuthSuccess -> Observable.just(fv)
        fv.response is DefaultResponse -> Observable.just(AuthSuccess())
        fv.response !is SpidResponse -> resolveLink(link, fragment, null)
        else -> Observable.just(fv)
    }

    private fun onSpidResult(
        fv: AuthResult,
        link: LinkParams,
        fragment: Fragment?,
        parent: SpidResponse?,
    ): Observable<*> {
        // Failures pass through untouched; the steps below run only on success.
        if (fv !is AuthSuccess) return Observable.just(fv)
        val cn = fv.response as? SpidResponse
        // The parent response is attached to the new response and to its view and tabs.
        cn?.setParentSpidResponse(parent)
        cn?.view?.parentSpidResponse = parent
        cn?.tabs?.parentSpidResponse = parent
        val delayedRedirect = cn?.redirectLink
        val pushInformation = cn?.pushInformation
        // Oversized parameter payloads are dropped
        link.additionalParameters?.forEach { parameter ->
            parameter.data?.run { if (size > 50000) {
                // For example, a 60000-byte payload is replaced by an empty array and logged,
                // while one of exactly 50000 bytes is kept.
                parameter.data = ByteArray(0)
                Logger2.logTrace("Exceed size limit, couldn't add parameter : $parameter")}
            }
        }
        cn?.fromLink = link
        cn?.content?.streamType = link.streamType
        cn?.processContent()
        // Responses from dynamic links are never recorded.
        if (BypassTracker.isEnabled && cn != null && link.isDynamic != true) {
            BypassTracker.record(cn)
        }
        // A redirect wins over push information, and without either the original success is
        // returned.
        return when {
            delayedRedirect != null -> resolveWithConfirmation(delayedRedirect, fragment, null)
            pushInformation != null -> fragment?.activity?.let { activity ->
                val (intent, subject) = EnrollStatusActivity.createIntent(fragment, pushInformation)
                activity.startActivity(intent)
                subject?.flatMap { o -> onRedirectResult(o, fragment, parent) }
            } ?: Observable.just(AuthError())
            else -> Observable.just(fv)
        }
    }

    /**
     * Only a success carrying LinkParams starts another confirmation-aware resolution; anything
     * else is emitted as is.
     */
    private fun onRedirectResult(fv: AuthResult, fragment: Fragment?, parent: SpidResponse?): Observable<*> {
        val response = (fv as? AuthSuccess)?.response
        return if (response is LinkParams) resolveWithConfirmation(response, fragment, parent) else Observable.just(fv)
    }

    // Dynamic links get a random suffix so each request is treated as distinct
    private fun describeEntry(link: LinkParams): RequestId =
        RequestId(
            "SPID_ENTRY ${link.url} ${link.type}" +
                " ${link.parameters} ${link.additionalParameters}" +
                " ${if (link.isDynamic == true) UUID.randomUUID() else null}",
        )
}
