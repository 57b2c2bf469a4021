/*
 * Builds a signed token request after a successful identity lookup and hands its stream to
 * ClientStateStorer. Non-success results pass through unchanged. Any exception while building the
 * token becomes a shown error plus an empty AuthError.
 */
package app.ui

internal class EncryptedRegistrationSender(
    private val uniqueId: String,
    private val pinCode: String,
    private val resources: StringResolver
) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val useCaseResult = result.response as UniqueIdResponse
                
                try {
                    val randomToken = AuthHelper.generateRandomToken()
                    val tokenData = AuthHelper.createIdentityTransaction(randomToken, useCaseResult.uniqueId)
                    // The token is built from the constructor's uniqueId and pinCode, the fresh
                    // random token and the data from createIdentityTransaction for the response's
                    // uniqueId. The same random token also goes into the TokenRequest.
                    val token = AuthHelper.buildRequestToken(uniqueId, pinCode, randomToken, tokenData)
                    val strTokenData = AuthHelper.serializeTokenData(tokenData)
                    val request = TokenRequest(token, strTokenData, randomToken)
                    
                    val transform = ClientStateStorer(uniqueId, resources)
                    
                    request.toObservable()
                        .flatMap(transform)
                    
                } catch (e: Exception) {
                    MobileConfirmationManager().showError(2131888086, false, e)
                    Observable.just<AuthResult>(AuthError())
                }
            }
            else -> Observable.just<AuthResult>(result)
        }
    }
}
