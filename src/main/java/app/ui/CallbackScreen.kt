/*
 * Hosts CallbackFragment under the callback title. createIntent stores the message and origin
 * under the same keys the fragment reads lazily from its arguments.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class CallbackScreen: SingleFragmentActivity(
        CallbackFragment::class.java,
        title = {   it.getString(R.string.title_callback)
        }) {
    companion object Factory {
        fun createIntent(context: Context, message: String?, origin: String?): Intent {

            val bundle = Bundle().withString("EXTRA_MESSAGE", message).withString("EXTRA_ORIGIN", origin)

            return SingleFragmentActivity5.createIntent(context,
                    CallbackScreen::class.java, bundle, bundle
            )
        }
    }
}
