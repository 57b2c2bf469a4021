/*
 * Shows a list footer card whose text is the bound model, which must be a non-null String or bind
 * throws.
 */
package app.ui

import android.content.Context
import android.widget.TextView
import com.cic_prod.epasal.R

class FooterView(context: Context) : BaseCardView(context, R.layout.re_molecule_list_footer) {

    private val footerText: TextView = findViewById<TextView>(androidx.loader.R.id.text)

    override fun bind(model: Any?, selectable: SelectableItem) {
        footerText.setText(model!! as String)
    }
}
