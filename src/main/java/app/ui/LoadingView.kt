package app.ui

import android.content.Context
import android.widget.TextView

/**
 * The row a [RecyclerFragment] list shows after its items (view type -1503 of
 * [RecyclerBaseAdapter]): blank while the list loads, the list's empty message when it has none.
 */
class LoadingView(context: Context) : BaseCardView(context) {
    private val message = TextView(context).also { addView(it) }

    override fun bind(item: Any?, selectable: SelectableItem) {
        message.text = item as? CharSequence
    }
}
