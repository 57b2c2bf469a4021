/*
 * After a success carrying the installation random string, checks enrolment for this device with
 * that value. Each result of the check goes to EnrolmentStateLogger as a side effect, leaving the
 * stream's items unchanged. Non-success input is passed through.
 */
package app.ui

internal object EnrolmentChecker : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val installationRandom = result.response as String
                val deviceId = AuthHelper.getDeviceId()
                
                val request = EnrolmentCheckRequest(deviceId, installationRandom)
                
                // Create the logging transform
                val transform = EnrolmentStateLogger(installationRandom)
                
                // Apply the transform
                request.execute()
                    .doOnNext(transform)
            }

            else -> Observable.just<AuthResult>(result)
        }
    }
}
