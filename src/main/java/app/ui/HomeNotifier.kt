/*
 * After a success, refreshes notifications only if the flag is set and the
 * FindTransactionsResponse has a non-empty transaction list. With the flag false, the response is
 * never cast.
 */
package app.ui

internal class HomeNotifier(private val shouldNotifyHome: Boolean) : Function1<AuthResult, Unit> {
    
    override fun invoke(apiResponse: AuthResult) {
        when (apiResponse) {
            is AuthSuccess -> {
                if (shouldNotifyHome && !(apiResponse.response as FindTransactionsResponse).result!!.transactions.isNullOrEmpty()) {
                    NotificationStreams().refreshNotifications()
                }
            }

            else -> {}
        }
    }
}
