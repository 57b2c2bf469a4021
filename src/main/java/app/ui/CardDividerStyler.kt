package app.ui

import android.view.View
import com.cic_prod.epasal.R

/** A divider output ("true" or "false") shows or hides the item divider. */
class CardDividerStyler : IntCodeFilter(R.id.lisa_divider) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val divider = outputView(view, output) ?: return false
        ViewUtils.setVisible(divider, output.value?.trim().toBoolean())
        return true
    }
}
