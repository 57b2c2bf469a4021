package app.ui

/** A selectable item that came without a selection state starts unselected. */
class ItemHandler2 : ItemHandler {
    override fun applyTo(item: ListItem3) {
        if (item.isSelectable && item.selectionState == null) item.selectionState = ListItem3.Selection.UNSELECTED
    }
}
