/*
 * Abstract service node that joins the user agents of both supertypes and uses the session root
 * URL as its path. It hands fallback emission to NodeContract.
 */
package app.ui

abstract class ContentNode(
        context: String,
        options: NodeOptions? = null) : ReactiveService(context, options), NodeContract {

    override fun getUserAgent(): String = "${super<ReactiveService>.getUserAgent()}${super<NodeContract>.getUserAgent()}"

    override fun getUrlPath(): String = AppSession.rootUrl

    override fun emitFallback(args: RadioSelection, emitter: Emitter<ResultEvent>, status: ErrorResult) =
        super<NodeContract>.emitFallback(args, emitter, status)

}
