/*
 * Binds an IntentDialogItem's title and subtitle after the base binding, then switches the content
 * background between the theme ripple and a transparent drawable according to visibility.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import com.cic_prod.epasal.R

/** Menu row with a title and a subtitle. */
class SelectableRowView(context: Context) : MenuCardBase(context) {
    override fun bind(model: Any?, selectable: SelectableItem) {
        super.bind(model, selectable)
        // Any other model type keeps only what MenuCardBase bound.
        val item = model as? IntentDialogItem ?: return

        setTitle(item.title)
        setSubtitle(item.subtitle)
    }

    override fun updateBackground(
        selectable: SelectableItem,
        above: SelectableItem?,
        below: SelectableItem?,
        holder: ItemViewHolder?,
        callbacks: ItemProvider
    ) {
        super.updateBackground(selectable, above, below, holder, callbacks)
        // A visible row gets the theme's selectableItemBackground resolved to a resource id; a
        // hidden row gets the transparent drawable.
        if (selectable.isVisible) {
            val typedValue = TypedValue()
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue,
                true)

            ViewHelper.applyViewValue(getContentView(), typedValue.resourceId)
        } else {
            ViewHelper.applyViewValue(getContentView(), R.drawable.transparent)
        }
    }
}
