package app.ui

/**
 * Security token sent with the identification request: an HMAC of this device's id keyed with
 * the current user's enrolment key, when this device is enrolled.
 */
class SecurityTokenProvider {

    fun getToken(): String? {
        val uniqueId = AuthHelper.getCurrentUniqueId() ?: return null
        if (!AuthHelper.hasAleaKey(uniqueId)) return null
        return AuthHelper.hmacSha256(
                AuthHelper.getAleaKey(uniqueId).toByteArray(Charsets.UTF_8),
                AuthHelper.getDeviceId().toByteArray(Charsets.UTF_8)
        )
    }
}
