/*
 * After a success, stores a string response on the transaction's safetynet field and routes on
 * transactionProcess. IN_APP goes to processValidation with the securing result and channel. Any
 * other or null mode goes to authenticateTransaction with the authentication mode. Non-success
 * input passes through.
 */
package app.ui

internal class TransactionProcessRouter(
    private val transaction: Transaction?,
    private val transactionProcess: OpenMode?,
    private val manager: MobileConfirmationManager,
    private val isTransactionConfirmed: Boolean,
    private val pinCode: String,
    private val securingRequestResult: SecuringRequestResult,
    private val uniqueId: String,
    private val channel: ValidationChannel,
    private val authenticationMode: AuthMethod2?
) : Function1<AuthResult, ObservableSource<out AuthResult>> {
    
    override fun invoke(result: AuthResult): ObservableSource<out AuthResult> {
        return when (result) {
            is AuthSuccess -> {
                val apiResponse = result.response
                
                // A non-string response sets safetynet to null. With a null transaction nothing is
                // set, and the null transaction is still passed on.
                transaction?.safetynet = apiResponse as? String
                
                if (transactionProcess == OpenMode.IN_APP) {
                    MobileConfirmationManager.processValidation(
                        manager, isTransactionConfirmed, transaction, pinCode, securingRequestResult, uniqueId, channel
                    )
                } else {
                    MobileConfirmationManager.authenticateTransaction(
                        manager, isTransactionConfirmed, pinCode, uniqueId, transaction, authenticationMode
                    )
                }
            }
            else -> {
                Observable.just<AuthResult>(result)
            }
        }
    }
}
