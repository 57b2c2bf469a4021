/*
 * Starts a result-returning activity that hosts SecurityFormFragment for transaction processing,
 * and decodes its reply. The navigator's launch methods funnel into launchForResult, which builds
 * an intent carrying the process mode, a PIN flow type derived from it and the transaction extras,
 * then starts it from the calling fragment with request code 101. Callers match that code with
 * isResultRequest and read the login StartupState from the returned intent with getLoginResponse.
 * Inside the activity, the stored mode decides whether closing goes through the parent's
 * dialog-or-finish logic (LOGIN) or finishes at once.
 */
package app.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Securing request result holder activity.
 */
class ProcessActivity : FragmentHostActivity2(fragmentClass = SecurityFormFragment::class.java) {

    override fun applyTransitionAnimation() {
        // No transition animation for this activity.
    }

    override fun showDialogOrFinish() {
        // Only LOGIN uses the parent's behaviour; WEB, IN_APP or a missing mode finish
        // immediately.
        if(transactionProcess == OpenMode.LOGIN) super.showDialogOrFinish() else finish()
    }

    /**
     * Falls back to NONE when the intent or the extra is absent; buildIntent derives the stored
     * value from the OpenMode.
     */
    override val screenType: PinFlowType get() = (intent?.getSerializableExtra("EXTRA_SECURITY_PROCESS") as PinFlowType?) ?: PinFlowType.NONE
    private val transactionProcess: OpenMode? by lazy { intent?.getSerializableExtra("EXTRA_TRANSACTION_PROCESS") as? OpenMode }

    companion object ProcessNavigator {

        /**
         * Login launches always show in app and carry LOGIN, which buildIntent maps to
         * LOGIN_TRANSACTION_PROCESSING.
         */
        fun launchLogin(fragment: Fragment?, uniqueId: String, transaction: OperationRecord) {
            launchForResult(fragment, showInApp = true, uniqueId = uniqueId, transaction = transaction,  transactionProcess = OpenMode.LOGIN)
        }

        fun launch(fragment: Fragment?, showInApp: Boolean, securingRequestResult: SecuringRequestResult?, channel: ValidationChannel?) {
            // The unique id comes from the current session and the transaction from the result; a
            // null result leaves both the transaction and result extras null.
            launchForResult(fragment, showInApp, uniqueId = AuthHelper.getCurrentUniqueId(), securingRequestResult?.transaction, securingRequestResult, channel, OpenMode.IN_APP)
        }

        fun launchForResult(fragment: Fragment?, showInApp: Boolean, uniqueId: String? = null, transaction: OperationRecord?, securingRequestResult: SecuringRequestResult? = null, channel: ValidationChannel? = null, transactionProcess: OpenMode = OpenMode.WEB) {
            // Without an attached activity the launch is skipped, so no result with code 101 will
            // arrive.
            if(fragment?.activity != null) {
                fragment.startActivityForResult(buildIntent(uniqueId, showInApp, securingRequestResult, channel, transaction, transactionProcess), 101)
            }
        }

        private fun buildIntent(uniqueId: String?, showInApp: Boolean, securingRequestResult: SecuringRequestResult?, channel: ValidationChannel?, transaction: OperationRecord?, transactionProcess: OpenMode): Intent {
            val source = Res.getApplicationContext()
            val args = Bundle().addSerializable("EXTRA_TRANSACTION_PROCESS", transactionProcess)
            // For example LOGIN gives LOGIN_TRANSACTION_PROCESSING, while WEB and IN_APP both give
            // SECURITY_TRANSACTION_PROCESSING.
            val securityProcess = if(transactionProcess == OpenMode.LOGIN) PinFlowType.LOGIN_TRANSACTION_PROCESSING else PinFlowType.SECURITY_TRANSACTION_PROCESSING
            // showInApp is stored under the confirmed key, the same key ConfirmationFragment2
            // reads as isConfirmed.
            val extras = Bundle().addSerializable("EXTRA_TRANSACTION", transaction).addBoolean("EXTRA_IS_TRANSACTION_CONFIRMED", showInApp).addString("EXTRA_UNIQUE_ID", uniqueId).addSerializable("EXTRA_SECURING_REQUEST_RESULT", securingRequestResult).addSerializable("EXTRA_TRANSACTION_PROCESS", transactionProcess).addSerializable("EXTRA_CHANNEL", channel)
            return BaseActivity.createIntent(source, ProcessActivity::class.java, args.addSerializable("EXTRA_SECURITY_PROCESS", securityProcess), extras)
        }

        fun getLoginResponse(activityResult: Intent?): StartupState? {
            return activityResult?.getSerializableExtra("EXTRA_LOGIN_RESPONSE") as? StartupState
        }

        /**
         * Must stay equal to the request code passed in launchForResult.
         */
        fun isResultRequest(requestCode: Int): Boolean {
            return requestCode == 101
        }
    }

}
