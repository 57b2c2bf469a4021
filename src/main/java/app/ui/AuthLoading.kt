package app.ui

/**
 * A service operation is still running.
 */
class AuthLoading : AuthResult()
