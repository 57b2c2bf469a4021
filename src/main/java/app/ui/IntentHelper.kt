package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Carries what the app was launched with (link data and extras) over to the next screen.
 */
object IntentHelper {

    @JvmStatic
    fun wrapIntent(context: Context, intent: Intent): Intent {
        val source = (context as? Activity)?.intent ?: return intent
        if (intent.data == null) {
            intent.data = source.data
        }
        source.extras?.let { intent.putExtras(it) }
        return intent
    }
}
