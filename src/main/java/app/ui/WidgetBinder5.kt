package app.ui

import android.view.View
import android.widget.TextView
import com.cic_prod.epasal.R

/** A card whose item is in error shows the error message in its description, in the error colour. */
class WidgetBinder5 : WidgetIdMatcher(*CardLayouts.cardLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        if (item == null || !item.hasError()) return
        view.findViewById<TextView>(R.id.description)?.let {
            it.text = item.error
            it.setTextColor(ListItem3.ItemColor.NEGATIVE.getColor(view.context))
            ViewUtils.setVisible(it, true)
        }
    }
}
