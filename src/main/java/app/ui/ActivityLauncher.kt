/*
 * Turns an activity class plus optional extras into an Intent; the fragment overload and intentFor
 * both go through the main createIntent, so every intent gets the same task flag rule.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Builds intents for the app's activities. A hosted fragment travels as EXTRA_FRAGMENT_CLASS and
 * its arguments as EXTRA_FRAGMENT_ARGUMENTS.
 */
object ActivityLauncher {
    const val EXTRA_FRAGMENT_CLASS = "EXTRA_FRAGMENT_CLASS"
    const val EXTRA_FRAGMENT_ARGUMENTS = "EXTRA_FRAGMENT_ARGUMENTS"

    @JvmStatic
    @JvmOverloads
    fun createIntent(context: Context, activity: Class<out Activity>, extras: Bundle? = null, fragmentArguments: Bundle? = null): Intent =
        Intent(context, activity).apply {
            extras?.let { putExtras(it) }
            fragmentArguments?.let { putExtra(EXTRA_FRAGMENT_ARGUMENTS, it) }
            // A context that is not an Activity has no task to launch into, so NEW_TASK is added;
            // started from an Activity, the new screen joins the caller's task.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

    @JvmStatic
    fun createIntent(context: Context, activity: Class<out Activity>, fragment: Class<*>): Intent =
        createIntent(context, activity).putExtra(EXTRA_FRAGMENT_CLASS, fragment)

    @JvmStatic
    fun intentFor(context: Context, activity: Class<out Activity>, extras: Bundle?): Intent =
        createIntent(context, activity, extras)
}
