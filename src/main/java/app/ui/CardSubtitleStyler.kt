package app.ui

import android.view.View
import com.cic_prod.epasal.R

/**
 * A subtitle or surtitle with a blank value is removed from the card (and its text is not bound);
 * one with text is shown.
 */
class CardSubtitleStyler : IntCodeFilter(R.id.subtitle, R.id.surtitle) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        val target = outputView(view, output) ?: return false
        val blank = output.value.isNullOrBlank()
        target.visibility = if (blank) View.GONE else View.VISIBLE
        return blank
    }
}
