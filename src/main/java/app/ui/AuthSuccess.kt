package app.ui

/**
 * A service operation has been completed successfully.
 */
data class AuthSuccess(val response: Any? = null, val headers: Headers? = null) : AuthResult()
