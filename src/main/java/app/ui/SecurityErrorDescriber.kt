/*
 * Rewrites an AuthError with return code 20001 into one carrying a formatted message, whose
 * description depends on id and whose tips come from a fixed string. Other errors and results pass
 * through.
 */
package app.ui

internal class SecurityErrorDescriber(private val id: String) : Function1<AuthResult, AuthResult> {
    
    override fun invoke(error: AuthResult): AuthResult {
        return when (error) {
            is AuthError -> {
                if (error.returnCode == 20001) {
                    // Only SECURITY_IN_APP_PUSH picks a different description;
                    // SECURITY_PUSH_REGISTRATION and any other id share one.
                    val descriptionId = when (id) {
                        "SECURITY_PUSH_REGISTRATION" -> 2131889634
                        "SECURITY_IN_APP_PUSH" -> 2131889629
                        else -> 2131889634
                    }
                    
                    val message = MessageBuilder.fromResource(2131889575)
                        .put("description", ResourceStrings.getString(descriptionId))
                        .put("tips", ResourceStrings.getString(2131889576))
                        .toString()
                    
                    // The rebuilt error keeps the return code but is not given the original
                    // throwable.
                    AuthError(
                        returnCode = error.returnCode, 
                        returnMessage = message
                    )
                } else {
                    error
                }
            }
            else -> error
        }
    }
}
