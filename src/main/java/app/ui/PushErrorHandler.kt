/*
 * Continues enrolment after a success carrying PushEnrolmentInfo by calling verifyEnrolment. It
 * passes the request's uniqueId and PIN, the info's existsEnrolment and push values, and the push
 * token. Other results pass through.
 */
package app.ui

internal class PushErrorHandler(
    private val manager: MobileConfirmationManager,
    private val parameters: EnrolmentRequest,
    private val pushToken: String
) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val usecaseResult = result.response as PushEnrolmentInfo

                // Chain to verifyEnrolment with enrollment result
                MobileConfirmationManager.verifyEnrolment(
                    manager,
                    parameters.uniqueId,
                    usecaseResult.existsEnrolment,
                    usecaseResult.push,
                    parameters.pinCode,
                    pushToken,
                )
            }
            
            else -> {
                // Every AuthError except return code 20003 also calls clearRandomPushIssue before
                // being passed on; code 20003 and non-error results skip it.
                if (result is AuthError && result.returnCode != 20003) {
                    manager.clearRandomPushIssue()
                }
                Observable.just<AuthResult>(result)
            }
        }
    }
}
