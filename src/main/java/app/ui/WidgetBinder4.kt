package app.ui

import android.view.View
import androidx.core.view.ViewCompat

/** A confirmation is read out by accessibility services as soon as it is shown. */
class WidgetBinder4 : WidgetIdMatcher(*CardLayouts.confirmationLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        ViewCompat.setAccessibilityLiveRegion(view, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE)
    }
}
