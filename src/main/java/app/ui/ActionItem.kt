/*
 * A link-style row that turns a no-argument lambda into a DetailItem click listener.
 */
package app.ui

import android.view.View
import com.cic_prod.epasal.R

open class ActionItem(
    layout: Int = R.layout.re_molecule_cell_link,
    title: String,
    onClick: () -> Unit
) : DetailItem(
    layoutId = layout,
    title = title,
    clickListener2 = View.OnClickListener { onClick.invoke() }
)
