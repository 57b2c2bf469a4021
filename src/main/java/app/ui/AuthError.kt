package app.ui

/**
 * Failed service call result.
 */
data class AuthError(
        val throwable: Throwable? = null,
        val returnCode: Int = -1,
        val returnMessage: String? = null) : AuthResult()
