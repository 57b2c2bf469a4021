package app.ui

import com.cic_prod.epasal.R

/**
 * Changes the password of the logged-in user from [currentPassword] to [newPassword], typed twice
 * ([confirmNewPassword]); the answer carries the date of the change.
 */
class ChangePasswordRequest(currentPassword: String, newPassword: String, confirmNewPassword: String) :
    ContentNode(Res.getString(R.string.ws_change_password)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("currentPassword", currentPassword)
        addParameter("newPassword", newPassword)
        addParameter("confirmNewPassword", confirmNewPassword)
    }

    override fun getResponse(): ResponseParser<out ResponseBase?> = TypedResponseParser(PasswordChangeDateResponse::class.java)

    /** Never cached: each change goes out. */
    override fun isCacheable(): Boolean = false

    /** Sends the change; a success carries the [PasswordChangeDateResponse]. */
    fun send(): Observable<ResultEvent> = execute()
}
