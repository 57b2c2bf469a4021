/*
 * Checks that the serverPublicKeyHash of a successful OtpDeliveringEnvelope is in AuthHelper's
 * configured list. If it is not, shows an error and returns an empty AuthError. Otherwise, and for
 * non-success results, returns the input unchanged.
 */
package app.ui

internal class ServerKeyHashVerifier(private val manager: MobileConfirmationManager) : Function1<AuthResult, AuthResult> {
    
    override fun invoke(result: AuthResult): AuthResult {
        when(result) {
            is AuthSuccess -> {
                val useCaseResult = result.response as OtpDeliveringEnvelope
                
                if (!AuthHelper.isInConfiguredList(useCaseResult.otpDeliveringResult.serverPublicKeyHash)) {
                    manager.showError(2131888092)
                    return AuthError()
                }
            }
            else -> {}
        }
        
        return result
    }
}
