package app.ui

import android.view.View

/**
 * Binds the widgets of an item view (charts, tables, buttons...) when it matches the view.
 */
abstract class WidgetMapper {

    abstract fun matchesView(view: View, item: ListItem3?): Boolean

    abstract fun bind(view: View, item: ListItem3?)

    fun applyTo(view: View, item: ListItem3?) {
        if (matchesView(view, item)) bind(view, item)
    }
}
