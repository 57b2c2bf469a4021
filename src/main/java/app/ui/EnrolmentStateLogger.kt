package app.ui

internal class EnrolmentStateLogger(private val installationRandom: String) : Function1<AuthResult, Unit> {
    
    override fun invoke(result: AuthResult) {
        when (result) {
            is AuthSuccess -> {
                // The response must be an ApiResponse; any other type fails the cast inside
                // doOnNext.
                val useCaseResult = result.response as ApiResponse
                
                // If the user has a random but result was not enrolled, we have an issue
                if (!useCaseResult.status.isEnrolled) {
                    // "-1" counts as having no random, so it never triggers the reset.
                    if ("-1" != installationRandom) {
                        AleaReset.onAleaCleared("User has an alea but existsEnrolment returned user is not enrolled")
                    }
                }
            }
            else -> {}
        }
    }
}
