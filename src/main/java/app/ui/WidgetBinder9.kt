package app.ui

import android.view.View

/** Rich items show their selection as the activated state, which their backgrounds draw. */
class WidgetBinder9 : WidgetIdMatcher(*CardLayouts.richLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        view.isActivated = item?.isSelectable == true && item.selectionState == ListItem3.Selection.SELECTED
    }
}
