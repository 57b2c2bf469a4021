package app.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * A tag output adds one tag, a text view with its value, to the upper or lower tag container; the
 * container shows once it holds a tag.
 */
class CardTagStyler : IntCodeFilter(R.id.upper_tag_container, R.id.lower_tag_container) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val container = outputView(view, output) as? ViewGroup ?: return false
        val value = output.value
        // One tag per value: binding the same item again does not add it twice.
        if (!value.isNullOrBlank() && container.findViewWithTag<View>(value) == null) {
            container.addView(TextView(container.context).apply {
                text = value
                tag = value
            })
        }
        ViewUtils.setVisible(container, container.childCount > 0)
        return true
    }
}
