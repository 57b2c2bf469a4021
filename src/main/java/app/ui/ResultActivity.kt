package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Result screen closing a flow: a [ConfirmationFragment] under a title and a message. */
class ResultActivity : ConfirmActivity() {

    companion object ActivityLauncher {
        /**
         * [source] is the screen title, [title] and [message] the texts of the fragment
         * [fragmentClass], which also receives [fragmentArgs].
         */
        fun createIntent(
            context: Context?,
            source: String,
            title: String,
            message: String?,
            fragmentClass: Class<out ConfirmationFragment>,
            fragmentArgs: Bundle?
        ): Intent {
            val from = context ?: Res.getContext()
            return ConfirmActivity.createIntent(
                from,
                activityTitle = source,
                title = title,
                subtitle = message,
                extras = fragmentArgs,
                fragmentClass = fragmentClass
            ).setClass(from, ResultActivity::class.java)
        }
    }
}
