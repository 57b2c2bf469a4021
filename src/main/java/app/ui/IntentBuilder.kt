package app.ui

import android.content.Context
import android.content.Intent
import java.io.Serializable

/** Intents for screens showing one serializable value, read back under [EXTRA_SINGLE]. */
object IntentBuilder {
    const val EXTRA_SINGLE = "single_extra"

    @JvmStatic
    fun build(context: Context, activityClass: Class<*>, value: Serializable?): Intent =
        Intent(context, activityClass).putExtra(EXTRA_SINGLE, value)
}
