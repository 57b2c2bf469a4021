/*
 * While FeatureChecks.isErrorRewriteEnabled() is true, replaces any AuthError with one using
 * return code 20002 and a fixed message, keeping its throwable. Everything else passes through
 * unchanged.
 */
package app.ui

internal object ErrorMessageRewriter : Function1<AuthResult, AuthResult> {
    
    override fun invoke(error: AuthResult): AuthResult {
        return when (error) {
            is AuthError -> {
                if (FeatureChecks.isErrorRewriteEnabled()) {
                    AuthError(error.throwable, 20002, ResourceStrings.getString(2131889559))
                } else {
                    error
                }
            }
            else -> error
        }
    }
}
