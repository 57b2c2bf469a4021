package app.ui

import android.content.Context
import android.content.Intent

/**
 * Confirmation screen shown once the device is enrolled: [SecurityDetailFragment] under the given
 * title, whose button leads on to the contract step when that is still pending.
 */
class BadContractActivity : ConfirmActivity() {

    companion object {
        fun createIntent(context: Context, title: String, validateText: String): Intent =
            ConfirmActivity.createIntent(
                context,
                title = title,
                validateText = validateText,
                fragmentClass = SecurityDetailFragment::class.java
            ).setClass(context, BadContractActivity::class.java)
    }
}
