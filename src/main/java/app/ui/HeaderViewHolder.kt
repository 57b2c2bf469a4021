package app.ui

import android.content.Context
import android.widget.TextView
import com.cic_prod.epasal.R

/**
 * Section title row of a list: shows its item's text (a title string, or the item's own text).
 */
class HeaderViewHolder(context: Context?) : BindableItemView(context, R.layout.re_molecule_section_header) {

    private val titleView: TextView? = findViewById(R.id.title)

    override fun bindContent(content: Any?, item: Item) {
        TextViewHelper.applyText(titleView ?: return, content?.toString())
    }
}
