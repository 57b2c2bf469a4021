package app.ui

import com.cic_prod.epasal.R

/**
 * Replaces the user id of the logged-in user by [newUserId], confirmed with the password.
 */
class MigrateUserIdService(newUserId: String, password: String) : ContentNode(Res.getString(R.string.ws_migrate_user_id)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("newUserId", newUserId)
        addParameter("password", password)
    }

    override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(ResponseBase::class.java)
}
