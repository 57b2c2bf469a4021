package app.ui

/** Outputs without a type or a position cannot be placed in the layout and are dropped. */
class ItemHandler4 : ItemHandler {
    override fun applyTo(item: ListItem3) {
        item.outputs?.removeAll { it.type == null || it.position.isNullOrEmpty() }
    }
}
