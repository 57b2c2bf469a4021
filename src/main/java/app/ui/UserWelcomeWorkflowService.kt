package app.ui

import com.cic_prod.epasal.R

/**
 * Asks whether the user has a welcome workflow to go through; the answer ([CookieResponse]) holds
 * its url and the cookies that CookieSaver stores.
 */
class UserWelcomeWorkflowService : ContentNode(Res.getString(R.string.ws_user_welcome_workflow)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
    }

    override fun requiresAuth(): Boolean = true

    override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(CookieResponse::class.java)
}
