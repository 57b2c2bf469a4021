package app.ui

import com.cic_prod.epasal.R

/**
 * Keeps the server session alive: a session-bound call whose answer only carries a return code.
 */
class PingService : ContentNode(Res.getString(R.string.ws_ping)) {

    init {
        addParameter("_wsversion", "1")
    }

    override fun requiresAuth(): Boolean = true

    override fun isCacheable(): Boolean = false

    override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(ResponseBase::class.java)

    /** The ping as a stream, sent for each subscriber. */
    fun observe(): Observable<AuthResult> = execute()
}
