package app.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A vertical container that can be collapsed: while expandable, it is shown only when expanded.
 */
class ExpandableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var expandable = false
    private var expanded = true

    init {
        orientation = VERTICAL
    }

    fun setExpandable(expandable: Boolean) {
        this.expandable = expandable
        applyState()
    }

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
        applyState()
    }

    private fun applyState() {
        visibility = if (!expandable || expanded) VISIBLE else GONE
    }
}
