package app.ui

import android.content.Context

/**
 * Default tab count provider
 *
 */
object DefaultTabCount : (Context) -> Int {

    /**
     * With this default, tabCountRule yields 1 for at most three tab views.
     */
    override fun invoke(context: Context): Int = 3

}
