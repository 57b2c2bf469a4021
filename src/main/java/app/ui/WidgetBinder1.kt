package app.ui

import android.view.View

/** Comparison rows show whether their item is the selected one. */
class WidgetBinder1 : WidgetIdMatcher(*CardLayouts.comparisonLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        view.isSelected = item?.selectionState == ListItem3.Selection.SELECTED
    }
}
