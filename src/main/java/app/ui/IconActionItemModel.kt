package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.cic_prod.epasal.R

/** A tappable form row showing an icon and a text; a tap runs [onClick]. */
class IconActionItemModel(icon: Drawable?, text: String?, onClick: () -> Unit) : DetailItem(
    R.layout.re_molecule_bottomsheet_item,
    text = text,
    icon = icon,
    clickListener2 = View.OnClickListener { onClick() }
)
