/*
 * Records the transaction in the operation history after a success; errors and other results
 * record nothing.
 */
package app.ui

internal class TransactionSuccessHandler(private val transaction: Transaction) : Function1<AuthResult, Unit> {
    override fun invoke(result: AuthResult) {
        when (result) {
            is AuthSuccess -> {
                ViewHelpers.OperationHistory.recordOperation(transaction)
            }

            else -> {}
        }
    }
}
