/*
 * Shows a confirm dialog for the account found by the unique id extra, with a fade transition on
 * entry. Two callbacks are passed: one resets the session through Analytics and the trailing one
 * finishes the activity.
 */
package app.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cic_prod.epasal.R

class ForgottenPinCodeActivity : AppCompatActivity() {
    private val uniqueId : String? by lazy {
        intent?.getStringExtra("EXTRA_UNIQUE_ID")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        Analytics.showConfirmDialog(this,
            Analytics.findAccount(uniqueId),
            R.string.re_re_confirm_message_2,
            R.string.label_ok,
            R.string.label_cancel,
            { Analytics.resetSession(applicationContext) }) { finish() }
    }
}
