package app.ui

import android.view.View
import android.widget.TextView
import com.cic_prod.epasal.R

/** Shows a badge with its text, and hides it when the value is blank or zero. */
class CardBadgeStyler : IntCodeFilter(R.id.spid_technical_scan_button_gallery_badge) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val badge = outputView(view, output) ?: return false
        val value = output.value?.trim()
        val shown = !value.isNullOrEmpty() && value != "0"
        (badge as? TextView)?.text = value
        ViewUtils.setVisible(badge, shown)
        return true
    }
}
