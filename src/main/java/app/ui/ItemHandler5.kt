package app.ui

/** An item in error that has no state of its own takes the negative state colour. */
class ItemHandler5 : ItemHandler {
    override fun applyTo(item: ListItem3) {
        if (item.hasError() && item.state == null) item.state = ListItem3.ItemColor.NEGATIVE
    }
}
