package app.ui

import android.content.Context

/**
 * A settings row that runs an action: it shows the entry's title and subtitle, and a tap hands
 * the entry to [onClick].
 */
class SettingsRow(context: Context, private val onClick: (ConfirmationCard) -> Unit) : MenuCardBase(context) {

    override fun bind(item: Any?, selectable: SelectableItem) {
        val entry = item as? ConfirmationCard ?: return
        setTitle(entry.title)
        setSubtitle(entry.subtitle)
        setOnClickListener { onClick(entry) }
    }
}
