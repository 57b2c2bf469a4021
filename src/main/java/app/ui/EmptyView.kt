/*
 * Card view whose bind does nothing with any item or selection.
 */
package app.ui

import android.content.Context

class EmptyView(context: Context) : BaseCardView(context) {

    override fun bind(item: Any?, selectable: SelectableItem) = Unit

}
