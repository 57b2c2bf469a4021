/*
 * Tab strip for a view pager where each tab is inflated from a layout and shows the page title
 * when the inflated root is a TextView.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Specialized tab view.
 */
class EmbeddedTabView : ViewPagerTabs {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun createTabView(
        parent: View,
        title: CharSequence?,
        position: Int
    ): View {
        // The view is inflated with attachToRoot false, so the pager tabs code adds it itself; a
        // parent that is not a ViewGroup is passed as null.
        return LayoutInflater.from(parent.context).inflate(R.layout.spid_element_embedded_tab, parent as? ViewGroup, false)
            .apply {
                (this as? TextView)?.text = title
            }
    }
}
