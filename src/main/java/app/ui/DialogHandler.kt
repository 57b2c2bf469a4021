package app.ui

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import java.util.ArrayList

/**
 * Shows dialogs (a title, and an intent for the OK button) on the activity in the foreground,
 * never on one of [excludedClasses]. A dialog that cannot be shown yet waits in the [ErrorFlow] of
 * [createFlow] until an activity that can show it resumes; register the handler with the
 * application's activity lifecycle callbacks for that.
 */
abstract class DialogHandler(private val excludedClasses: ArrayList<Class<Activity>>) : ActivityCallbacks() {

    private val flow: ErrorFlow by lazy { createFlow() }

    /** The queue of the dialogs still to show. */
    abstract fun createFlow(): ErrorFlow

    /** A dialog could not be shown, for [reason]. */
    abstract fun onError(code: Int, reason: String)

    abstract fun createDialog(activity: Activity?, title: String, intent: Intent?): DialogFragment

    /** Shows the dialog [title] on the foreground activity now, or on the next one that resumes. */
    fun show(title: String, intent: Intent?) {
        flow.add(title, intent)
        val activity: Activity? = AppContext.instance.currentActivity
        activity?.runOnUiThread { showPending(activity) }
    }

    override fun onActivityResumed(activity: Activity) = showPending(activity)

    private fun showPending(activity: Activity) {
        if (excludedClasses.any { it.isInstance(activity) }) return
        val manager = (activity as? FragmentActivity)?.supportFragmentManager ?: return
        while (!manager.isStateSaved) {
            val (title, intent) = flow.poll() ?: return
            try {
                createDialog(activity, title, intent).show(manager, title)
            } catch (e: IllegalStateException) {
                onError(SHOW_FAILED, e.message ?: e.javaClass.name)
            }
        }
    }

    companion object {
        /** [onError] code: the fragment manager refused the dialog. */
        const val SHOW_FAILED = 1
    }
}
