/*
 * Bindable cell that ignores all bound data, so its view stays unchanged.
 */
package app.ui

import android.content.Context

class SpidPlaceholderCell(context: Context) : BindableItemView(context) {
    override fun bindContent(data: Any?, position: SelectableItem) {
        // Placeholder - no binding needed
    }
}
