package app.ui

import android.view.View

/**
 * A screen that handles the actions of its SPID view: a single action, or an action that opens a
 * group of actions.
 */
interface SpidActionHost {
    fun onSpidAction(action: SpidAction, view: View)

    fun onSpidActionGroup(sourceAction: SpidAction, actions: ArrayList<SpidAction>, view: View)
}
