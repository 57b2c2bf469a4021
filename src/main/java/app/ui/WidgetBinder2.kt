package app.ui

import android.view.View
import android.view.ViewGroup
import com.cic_prod.epasal.R

/** On rich layouts the action bar takes room only while one of its buttons is shown. */
class WidgetBinder2 : WidgetIdMatcher(*CardLayouts.richLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        val actions = view.findViewById<ViewGroup>(R.id.spid_technical_item_actions_viewgroup) ?: return
        val anyShown = (0 until actions.childCount).any { actions.getChildAt(it).visibility == View.VISIBLE }
        ViewUtils.setVisible(actions, anyShown)
    }
}
