/*
 * Describes a request node that sends a key number, a random value, a target bank and a
 * force-update flag, plus withapic=1 when a feature check passes. It declares that it needs no
 * authentication, takes its client from the app context, and parses the reply into a
 * CertificatePinsResult.
 */
package app.ui

class CertificatePinningService(numcle: Int, alea: String, force_update: Boolean) : ContentNode(Res.getString2(2131887581)) {

    init {
        logDebug("CertificatePinningGetPinsService cree (constructeur)")
        addParameter("numcle", numcle)
        addParameter("alea", alea)
        addParameter("targetbank", Res.getString2(2131887580))
        addParameter("forceupdate", force_update)
        // withapic is added only when FeatureChecks.isEnabled(false) returns true; otherwise the
        // parameter is absent.
        if(FeatureChecks.isEnabled(false)){
            addParameter("withapic",1)
        }
    }

    override fun getResponse(): ResponseParser<out BaseResponse?> {
        return createParser()
    }

    fun createParser(): TypedResponseParser<CertificatePinsResult> {
        return TypedResponseParser(CertificatePinsResult::class.java)
    }

    override fun requiresAuth(): Boolean {
        return false
    }

    /**
     * A client is obtained from AppContext.instance on each call rather than held in a field.
     */
    override fun getClient(): HttpClient {
        val backendClient = AppContext.instance.buildDefaultRequest()
        return backendClient
    }
}
