/*
 * Records the transaction in the operation history after a success, and also after an AuthError
 * with return code 1041; every other result records nothing.
 */
package app.ui

internal class TransactionCompletionHandler(private val transaction: Transaction) : Function1<AuthResult, Unit> {
    
    override fun invoke(result: AuthResult) {
        when (result) {
            is AuthSuccess -> {
                ViewHelpers.OperationHistory.recordOperation(transaction)
            }
            is AuthError -> {
                if (result.returnCode == 1041) {
                    ViewHelpers.OperationHistory.recordOperation(transaction)
                }
            }
            else -> {}
        }
    }
}
