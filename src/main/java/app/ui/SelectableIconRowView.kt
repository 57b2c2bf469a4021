/*
 * Menu row that shows a MenuItem4's title and icon and, after the base background logic, gives
 * visible items a ripple background and others a transparent one.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import com.cic_prod.epasal.R

class SelectableIconRowView(context: Context) : MenuCardBase(context) {

    override fun bind(model: Any?, selectable: SelectableItem) {
        super.bind(model, selectable)
        // Any other model type keeps only the base binding.
        val item = model as? MenuItem4 ?: return

        setTitle(item.title)
        setIconRes(item.iconRes)
    }

    override fun updateBackground(
        selectable: SelectableItem,
        above: SelectableItem?,
        below: SelectableItem?,
        holder: ItemViewHolder?,
        callbacks: ItemProvider
    ) {
        super.updateBackground(selectable, above, below, holder, callbacks)
        if (selectable.isVisible) {
            val typedValue = TypedValue()
            // resolveRefs true follows the attribute to its final drawable resource id, which
            // applyViewValue then sets.
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue,
                true)

            ViewHelper.applyViewValue(getContentView(), typedValue.resourceId)
        } else {
            ViewHelper.applyViewValue(getContentView(), R.drawable.transparent)
        }
    }
}
