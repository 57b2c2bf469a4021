package app.ui

/**
 * Turns any error into an empty success.
 */
internal object EmptyResultOnError : Function1<Throwable, AuthResult> {
    
    /**
     * The throwable is dropped, so later steps cannot tell a recovered error from a real success.
     */
    override fun invoke(throwable: Throwable): AuthResult {
        return AuthSuccess()
    }
}
