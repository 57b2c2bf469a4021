/*
 * Sets the rule's title on action-layout cards. It prefers a title TextView cached by a
 * DividerViewHolder and otherwise looks one up by id, and it always reports true.
 */
package app.ui

import android.view.View
import android.widget.TextView
import androidx.loader.R

class TitleCardBinder : ResourceHandler(*CardLayouts.actionLayouts) {
    override fun applyAction(item: ListItem3, view: View, rule: PositionRule): Boolean {
        val titleView = (view as? DividerViewHolder)
            ?.textViews
            ?.values
            ?.firstOrNull {
                it.id == R.id.title
            } ?: view.findViewById<TextView>(R.id.title)

        ViewMapper.setText(
            view,
            titleView,
            rule.title
        )
        return true
    }
}
