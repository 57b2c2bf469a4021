/*
 * Chains a PIN change onto a successful step: the response is cast to a PinUpdateEnvelope, and its
 * initResult goes with the request's uniqueId and old and new PIN codes to
 * MobileConfirmationManager.confirmTransaction. Any other result passes through unchanged.
 */
package app.ui

internal class AuthenticationRequester(private val manager: MobileConfirmationManager, private val parameters: PinChangeRequest) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(apiResponse: AuthResult): ObservableSource<out AuthResult> {
        return when (apiResponse) {
            is AuthSuccess -> {
                // The cast throws if a success carries any other response type.
                val pinUpdateEnvelope = apiResponse.response as PinUpdateEnvelope
                val initResult = pinUpdateEnvelope.initResult
                
                MobileConfirmationManager.confirmTransaction(
                    manager,
                    parameters.uniqueId,
                    parameters.oldPinCode,
                    parameters.newPinCode,
                    initResult
                )
            }
            else -> Observable.just<AuthResult>(apiResponse)
        }
    }
}
