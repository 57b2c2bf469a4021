package app.ui

import android.view.View

/**
 * Receivers of a choice made in a list, a menu or a selection sheet.
 */
object SelectionHost {

    interface SelectionBase {
        /** The item at [index] was clicked from [view]. */
        fun onItemClick(view: View, index: Int)

        /** The option at [position] was chosen in a sheet opened from [view]; handled as a click. */
        fun onItemSelected(view: View, position: Int) = onItemClick(view, position)
    }
}
