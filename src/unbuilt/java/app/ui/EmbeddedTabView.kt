package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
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

    override fun injectInject(
        parent: View,
        title: CharSequence?,
        position: Int
    ): View {
        // The title is set only when the inflated root is a TextView. position is not used.
        return parent.inflate(R.layout.spid_element_embedded_tab)
            .apply {
                (this as? TextView)?.text = title
            }
    }
}
