/*
 * After a success carrying a PinUpdateEnvelope, signs the transaction via
 * MobileConfirmationManager.signTransaction with the request's uniqueId, new PIN and the
 * envelope's initResult. Non-success input passes through. Unlike AuthenticationRequester, the old
 * PIN is not sent.
 */
package app.ui

internal class UserDataSubmitter(private val manager: MobileConfirmationManager, private val parameters: PinRequest) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
         when (result) {
            is AuthSuccess -> {
                val pinUpdateEnvelope = result.response as PinUpdateEnvelope
                val initSecuring = pinUpdateEnvelope.initResult
                
                return MobileConfirmationManager.signTransaction(
                    manager, parameters.uniqueId, parameters.newPinCode, initSecuring
                )
            }

            else -> return Observable.just<AuthResult>(result)
        }
    }
}
