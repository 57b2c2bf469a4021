package app.ui

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager

/**
 * Leaves the current flow when a page opens an "exit" link.
 */
object ContactsDialog {

    /** Ends the flow: its navigation entries are dropped and the activity closes; a non-empty [message] is shown first. */
    @JvmStatic
    fun exit(activity: AppCompatActivity, message: String) {
        NavigationStack.clearCurrentStack()
        if (message.isNotEmpty()) Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        activity.finish()
    }

    /** Inside a tab the tab stays open: its screens are popped back to the tab's first one. */
    @JvmStatic
    fun exitTab(activity: AppCompatActivity) {
        NavigationStack.clearCurrentStack()
        activity.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
