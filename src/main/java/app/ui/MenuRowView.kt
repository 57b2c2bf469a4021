/*
 * Binds a MenuItem2 into a menu row with a title, subtitle and image, and swaps the row background
 * depending on whether the item is visible.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import com.cic_prod.epasal.R

class MenuRowView(context: Context) : MenuCardBase(context) {
    override fun bind(data: Any?, selectable: SelectableItem) {
        if (data is MenuItem2) {
            setTitle(data.title)
            setSubtitle(data.subtitle)
            ViewMapper.setImageUrl(icon, data.image)
        }
    }

    override fun applyStyle(
        selectableModel: SelectableItem,
        selectedModel: SelectableItem?,
        checkedModel: SelectableItem?,
        holder: ItemViewHolder?,
        provider: ItemProvider
    ) {
        super.applyStyle(selectableModel, selectedModel, checkedModel, holder, provider)
        if (selectableModel.isVisible) {
            // Resolves the theme's selectableItemBackground to a resource id, following
            // references, and applies it as the touch-feedback background; hidden items get a
            // transparent background instead.
            TypedValue().apply {
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
                ViewHelper.applyViewValue(backgroundView, resourceId)
            }
        } else {
            ViewHelper.applyViewValue(backgroundView, R.drawable.transparent)
        }
    }

    init {
        icon.visibility = VISIBLE
    }
}
