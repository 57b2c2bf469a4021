/*
 * Hosts TransactionConfirmFragment in its own activity. The launcher stores the parameter map as a
 * serializable argument and adds FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start it.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

class ParametersScreen : FragmentHostActivity2(fragmentClass = TransactionConfirmFragment::class.java){

    companion object ParametersLauncher {
        fun createIntent(context : Context, parameters: HashMap<String, Any?>): Intent {
            return SingleFragmentActivity5.ActivityLauncher.createIntent(context, ParametersScreen::class.java, fragmentArgs =
            Bundle().withSerializable("EXTRA_REQUEST_PARAMETERS", parameters)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
