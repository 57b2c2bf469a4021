/*
 * Refreshes notifications after any success, but only when isInAppTransaction is false; other
 * results do nothing.
 */
package app.ui

internal class NotInAppTransactionNotifier(private val isInAppTransaction: Boolean) : Function1<AuthResult, Unit> {
    
    override fun invoke(result: AuthResult) {
        if (result is AuthSuccess && !isInAppTransaction) {
            NotificationStreams().refreshNotifications()
        }
    }
}
