/*
 * Links uniqueId to the transactions of a successful FindTransactionsResponse via
 * setUniqueIdLinkToTransaction, then returns the same result. Other response types, a null result
 * and non-success input are left unchanged.
 */
package app.ui

internal class UniqueIdLinker(private val uniqueId: String?) : Function1<AuthResult, AuthResult> {
    
    override fun invoke(result: AuthResult): AuthResult {
        when (result) {
            is AuthSuccess -> {
                val apiResponse = result.response
                val response = apiResponse as? FindTransactionsResponse
                response?.result?.setUniqueIdLinkToTransaction(uniqueId)
            }
            else -> {}
        }
        return result
    }
}
