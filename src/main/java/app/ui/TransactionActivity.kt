/*
 * Hosts SecurityFormFragment2 for a transaction challenge, opened either for a pending transaction
 * through Launcher.createIntent or from a securing request result through createFromResult. On
 * creation it cancels a notification by a fixed id and records the transaction nonce for the
 * unique id. On each resume it announces the challenge title for accessibility and closes itself
 * with a slide-fade animation if the operation history already lists the transaction id. The
 * unique id and transaction are read lazily from the extras written by buildIntent.
 */
package app.ui

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.ViewHelpers.OperationHistory
import com.cic_prod.epasal.R

class TransactionActivity : FragmentHostActivity2(PinFlowType.SECURITY_TRANSACTION_PROCESSING, SecurityFormFragment2::class.java, { "" }, R.layout.re_activity_layout_single_fragment_translucent_toolbar) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(515471053)
        AppConfig.recordNonce(uniqueId, transaction?.transactionNonce)
    }

    override fun onResume() {
        super.onResume()
        AccessibilityHelper.announceTitle(this, Res.getString(R.string.StrChallenge))
        //Ignore transaction validation if it may have already been validated according to the operation history.
        if(OperationHistory.hasOperation(transaction?.transactionId)) {
            Logger.logInfo("Transaction displayed has already been validated")
            // Set before finish so that the closing transition uses this slide-fade pair.
            overridePendingTransition(R.anim.re_slide_fade_in_close, R.anim.re_slide_fade_out_close)
            finish()
        }
    }

    private val uniqueId: String? by lazy { intent?.getStringExtra("EXTRA_UNIQUE_ID") }

    private val transaction: OperationRecord? by lazy { intent?.getSerializableExtra("EXTRA_TRANSACTION") as? OperationRecord }


    companion object Launcher {

        fun createIntent(source: Context, transaction: OperationRecord?, uniqueId: String?): Intent {
            // setFlags replaces any flags already on the intent; CLEAR_TOP clears activities above
            // an existing instance of this activity.
            return buildIntent(source, transaction = transaction, uniqueId = uniqueId, showInApp = false).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        fun createFromResult(source: Context, result: SecuringRequestResult?, channel: ValidationChannel?): Intent {
            // No unique id is passed on this path, so the uniqueId read in onCreate is null.
            return buildIntent(source, transaction = result?.transaction, securingRequestResult = result, channel = channel, showInApp = true)
        }

        private fun buildIntent(source: Context, transaction: OperationRecord?, uniqueId: String? = null, securingRequestResult: SecuringRequestResult? = null, channel: ValidationChannel? = null, showInApp: Boolean): Intent {
            val extras = Bundle().addSerializable("EXTRA_TRANSACTION", transaction).addSerializable("EXTRA_UNIQUE_ID", uniqueId).addSerializable("EXTRA_SECURING_REQUEST_RESULT", securingRequestResult).addSerializable("EXTRA_CHANNEL", channel).addBoolean("EXTRA_SHOW_INAPP_TRANSACTION", showInApp)
            // The fragment reads the same values as the activity, so one bundle serves as both.
            return BaseActivity.createIntent(source, TransactionActivity::class.java, extras, extras)
        }
    }

}
