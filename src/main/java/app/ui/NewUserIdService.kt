package app.ui

import com.cic_prod.epasal.R

/**
 * Asks the server for the new user id built from the user's information; the answer is a
 * [UserProfile2].
 */
class NewUserIdService : ContentNode(Res.getString(R.string.ws_new_user_id)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
    }

    override fun getResponse(): ResponseParser<out BaseResponse?> = TypedResponseParser(UserProfile2::class.java)
}
