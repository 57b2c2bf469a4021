/*
 * Renders one checklist line by inflating the shared list-footer layout and filling its text view
 * with the title and a leading icon.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * A line of a checklist: an icon (such as a check mark) before the [title].
 */
class ChecklistItem(val title: String?, private val icon: Drawable?) : FormItem2(R.layout.re_molecule_list_footer) {

    override fun inflate(inflater: LayoutInflater, parent: ViewGroup?): View =
            super.inflate(inflater, parent).also { root ->
                root.findViewById<TextView>(R.id.text)?.apply {
                    text = title
                    // The icon goes on the start side, so right-to-left layouts flip it; the gap
                    // below is 12 dp in pixels, e.g. 36 at density 3.
                    setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
                    compoundDrawablePadding = (resources.displayMetrics.density * 12).toInt()
                }
            }
}
