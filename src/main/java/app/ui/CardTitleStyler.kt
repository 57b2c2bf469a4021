package app.ui

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.cic_prod.epasal.R

/** A selected title output is shown in bold, any other in the regular style. */
class CardTitleStyler : IntCodeFilter(R.id.title) {

    override fun applyColors(view: View, output: OutputItem, item: ListItem3?): Boolean {
        (outputView(view, output) as? TextView)?.let {
            it.setTypeface(Typeface.create(it.typeface, if (output.isSelected()) Typeface.BOLD else Typeface.NORMAL))
        }
        return false
    }
}
