/*
 * Hosts PinCodeFormFragment2 in the PIN_CODE_MODIFICATION flow and builds the intents that open
 * it. Both factory methods put the PinCodeAction and the unique id into the extras that the form
 * fragment and ForgottenPinCodeActivity read.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class PinCodeLauncher :
    FragmentHostActivity2(PinFlowType.PIN_CODE_MODIFICATION, PinCodeFormFragment2::class.java) {
    companion object {
        fun createChangeIntent(context: Context): Intent =
            buildIntent(context, null, PinCodeAction.CHANGE_PIN_CODE)

        fun createForgottenIntent(context: Context, uniqueId: String?): Intent =
            buildIntent(context, uniqueId, PinCodeAction.UPDATE_FORGOTTEN_PIN_CODE)

        /**
         * ForgottenPinCodeActivity is chosen only for UPDATE_FORGOTTEN_PIN_CODE with an
         * authenticated user who has reinforced login; a change request or no logged-in user
         * targets this launcher.
         */
        private fun buildIntent(context: Context, uniqueId: String?, action: PinCodeAction): Intent {
            //Users with reinforced login use a specific activity for a forgotten pin code
            return Intent(
                context,
                when (LoginRepository().authenticatedUser
                    ?.takeIf { it.hasReinforcedLogin() && action == PinCodeAction.UPDATE_FORGOTTEN_PIN_CODE }) {
                    null -> PinCodeLauncher::class.java
                    else -> ForgottenPinCodeActivity::class.java
                }
            )
                .apply { this.putExtras(Bundle().withSerializable("EXTRA_PIN_CODE_ACTION",
                    action)
                    .withString("EXTRA_UNIQUE_ID", uniqueId)) }
        }
    }
}
