package app.ui

import android.view.View

/**
 * A widget binder for the item views that contain a view with one of the given ids.
 */
abstract class LayoutBinder(private vararg val viewIds: Int) : WidgetMapper() {

    override fun matchesView(view: View, item: ListItem3?): Boolean =
        viewIds.any { view.id == it || view.findViewById<View>(it) != null }
}
