package app.ui

import android.view.View
import android.widget.TextView

/**
 * On card layouts, an empty label takes no room: its text view is removed from the layout, and
 * shown again once it has a value.
 */
class CardSpacingStyler : ResourceIdMatcher(*CardLayouts.cardLayouts) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        if (output.type != OutputItem.OutputType.LABEL) return false
        val textView = outputView(view, output) as? TextView ?: return false
        val empty = output.value.isNullOrEmpty()
        textView.visibility = if (empty) View.GONE else View.VISIBLE
        return empty
    }
}
