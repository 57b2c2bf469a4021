package app.ui

/** The sub-items of an item with a selectable sub-list are selectable. */
class ItemHandler3 : ItemHandler {
    override fun applyTo(item: ListItem3) {
        if (item.isSubSelectableList) item.forEachSubItems { _, subItem -> subItem.isSelectable = true }
    }
}
