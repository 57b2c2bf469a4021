package app.ui

import android.view.View
import com.cic_prod.epasal.R

/** A view that must keep its room is made invisible, not removed, while its output is empty. */
class CardVisibilityStyler : IntCodeFilter(R.id.spid_technical_invisible_for_empty_text) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        outputView(view, output)?.visibility = if (output.value.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        return false
    }
}
