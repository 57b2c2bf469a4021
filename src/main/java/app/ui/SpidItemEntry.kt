package app.ui

/**
 * The list row of a SPID item; it reacts to clicks when the item is clickable.
 */
class SpidItemEntry(code: Int, item: ListItem3) : SelectableItem(code, item, item.isClickable)
