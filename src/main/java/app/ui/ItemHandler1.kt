package app.ui

/** An item that opens something (a link or already loaded content) is clickable. */
class ItemHandler1 : ItemHandler {
    override fun applyTo(item: ListItem3) {
        if (item.link != null || item.nextContent != null) item.isClickable = true
    }
}
