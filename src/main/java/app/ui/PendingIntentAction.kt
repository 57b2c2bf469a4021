/*
 * Dialog button action that launches the pending intent from the activity and then finishes it. It
 * does nothing when the activity is null.
 */
package app.ui

import android.app.Activity
import android.content.Intent

class PendingIntentAction(val activity: Activity?, private val pendingIntent: Intent?) : Function0<kotlin.Unit?>
{
    override fun invoke()
    {
        activity?.let { AccountRepository.launchIntent(it, pendingIntent) }
        activity?.finish()
    }
}
