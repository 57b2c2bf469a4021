package app.ui

import android.view.View
import com.cic_prod.epasal.R

/** A card shows its chevron only while its item is clickable (a reused view may carry an old one). */
class WidgetBinder6 : WidgetIdMatcher(*CardLayouts.cardLayouts) {
    override fun bind(view: View, item: ListItem3?) {
        view.findViewById<View>(R.id.spid_technical_chevron)?.let { ViewUtils.setVisible(it, item?.isClickable == true) }
    }
}
