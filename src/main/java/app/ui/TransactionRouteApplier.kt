/*
 * When a push is present, copies its routeUrl onto every transaction of a successful
 * FindTransactionsResponse.
 */
package app.ui

internal class TransactionRouteApplier(private val pushContent: PushContent?) : Function1<AuthResult, AuthResult> {
    
    override fun invoke(result: AuthResult): AuthResult {
        return when (result) {
            is AuthSuccess -> {
                val apiResponse = result.response as? FindTransactionsResponse
                
                if (pushContent != null && apiResponse != null) {
                    apiResponse.result?.transactions?.forEach { transaction ->
                        transaction.transactionValidationRouteUrl = pushContent.routeUrl
                    }
                }
                
                // A new AuthSuccess is built from the cast response, so a success whose response
                // is not a FindTransactionsResponse comes out with a null response.
                AuthSuccess(apiResponse)
            }
            else -> result
        }
    }
}
