/*
 * Wraps a list that may be null for a form spinner. The closed spinner and its drop-down both go
 * through one row builder, which reuses or inflates the platform layout and then writes the item's
 * text.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/**
 * Adapter of a form spinner: one row per item, showing the item's text; a null item shows an
 * empty row.
 */
class ListAdapter2<T>(items: List<T?>?) : BaseAdapter() {

    /**
     * A null list becomes empty, so the count is zero and the spinner asks for no rows.
     */
    private val items: List<T?> = items ?: emptyList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        row(position, convertView, parent, android.R.layout.simple_spinner_item)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        row(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item)

    private fun row(position: Int, convertView: View?, parent: ViewGroup, layout: Int): View {
        // A recycled row is kept as it is; its text is always rewritten below, so no old text
        // stays on it.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(layout, parent, false)
        (view as? TextView ?: view.findViewById(android.R.id.text1))?.text = items[position]?.toString().orEmpty()
        return view
    }
}
