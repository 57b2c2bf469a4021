/*
 * On success only, calls manager.showError with a fixed message id; other results are ignored.
 */
package app.ui

internal class SuccessMessageNotifier(private val manager: MobileConfirmationManager) : Function1<AuthResult, Unit> {
    override fun invoke(result: AuthResult) {
        when (result) {
            is AuthSuccess -> {
                manager.showError(2131888094)
            }

            else -> {}
        }
    }
}
