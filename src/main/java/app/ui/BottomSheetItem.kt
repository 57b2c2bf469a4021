/*
 * A bottom-sheet row with an optional title and icon; passing a listener also shows the chevron
 * through DetailItem.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.view.View
import com.cic_prod.epasal.R

open class BottomSheetItem(
    title: String? = null,
    icon: Drawable? = null,
    onClick: View.OnClickListener? = null
) : DetailItem(
    R.layout.re_molecule_bottomsheet_item,
    title,
    icon = icon,
    clickListener2 = onClick
)
