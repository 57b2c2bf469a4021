/*
 * A non-cacheable request that sends the token, the application code and _wsversion 1, plus
 * category and onboarding only when given, and parses the reply into an EnrolmentStatusResponse.
 */
package app.ui

class OnboardingRequest(token: String, category: String?, onboarding: Boolean?) : DismissibleNode(Res.getString2(2131889185),null) {

    init {
        addParameter("worldId",Res.getString2(2131889903))
        addParameter("token",token)
        category?.let{
            addParameter("category",category)
        }
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("_wsversion", "1")
        // The parameter is sent only when onboarding is exactly true; false and null both omit it.
        if(onboarding==true){
            addParameter("onboarding",onboarding)
        }

    }
    override fun getResponse(): ResponseParser<out BaseResponse?> {
        return createParser()
    }

    fun createParser(): TypedResponseParser<EnrolmentStatusResponse> {
        return TypedResponseParser<EnrolmentStatusResponse>(EnrolmentStatusResponse::class.java)
    }

    override fun isCacheable(): Boolean {
        return false
    }
}
