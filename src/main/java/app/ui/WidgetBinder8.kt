package app.ui

import android.view.View

/** A card whose item is not visible takes no room. */
class WidgetBinder8 : WidgetIdMatcher(*CardLayouts.cardLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        ViewUtils.setVisible(view, item?.isVisible != false)
    }
}
