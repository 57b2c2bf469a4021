/*
 * Compares the push token passed in with the one stored in a successful status, and on a mismatch
 * confirms enrolment again with the new token. Otherwise it emits an empty AuthSuccess, so the
 * original response is not passed on. Non-success input passes through.
 */
package app.ui

internal class PushTokenRegistrar(
    private val pushTokenFromGoogle: String?,
    private val manager: MobileConfirmationManager,
    private val uniqueId: String
) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val apiResponse = result.response as ApiResponse
                val status = apiResponse.status
                val storedToken = status.pushToken
                
                // All four conditions must hold, so an unenrolled or incomplete status, or no
                // stored token, skips the confirm step. A null token passed in against a stored
                // one counts as a mismatch.
                if (
                    status.isEnrolled &&
                    !status.isIncompleteEnrolment &&
                    storedToken != null &&
                    pushTokenFromGoogle != storedToken
                ) {
                    // Push token mismatch - confirm enrolment with new token
                    MobileConfirmationManager.confirmEnrolment(
                        manager, uniqueId, status, pushTokenFromGoogle
                    )
                } else {
                    // Token matches or not applicable - continue
                    Observable.just<AuthResult>(AuthSuccess())
                }
            }
            else -> Observable.just<AuthResult>(result)
        }
    }
}
