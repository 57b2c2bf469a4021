/*
 * Shows error dialogs through DialogHandler and supplies a DefaultErrorFlow. Each dialog has a
 * single OK button whose PendingIntentAction launches the intent and finishes the activity.
 * Failures to show a dialog are reported as warnings that include their reason.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import java.util.ArrayList

class DialogErrorHandler : DialogHandler
{

    override fun createFlow(): ErrorFlow { return DefaultErrorFlow() }


    constructor(excludedClasses: ArrayList<Class<Activity>>) : super(excludedClasses)
    {}

    override fun onError(code: Int, reason: String) { ErrorReporter.nomoReport(StringFormatter.format(R.string.error_showing_dialog).put("reason", reason).build().toString(), LogLevel.WARNING) }

    override fun createDialog(activity: Activity?, title: String, intent: Intent?): DialogFragment
    {
        return DialogFactory.build(title, activity, Res.getString(value = R.string.OK), PendingIntentAction(activity, intent))
    }
}
