package app.ui

import android.content.Context

/**
 * Set of parameters to drive tab creation
 *
 */
class TabSettings {
    /**
     * Set if tab layout (if previously enabled) must be created
     */
    var enabled = true

    /**
     * Number of tabs provider
     */
    var tabCountProvider: (Context) -> Int = DefaultTabCount

    /**
     * Lambda (context, tabs) that evaluates if a tab layout can be created (1) or not (0)
     */
    var tabCountRule: (Context, SpidTabs?) -> Int =
        { context, tabs -> if ((tabs?.tabViews?.size ?: 0) <= tabCountProvider(context)) 1 else 0 }
}
