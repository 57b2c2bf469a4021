package app.ui

/** Receives the click on a list cell, with the cell's bound object, holder and item. */
interface CellCallbacks {
    fun bindHolder(obj: Any?, holder: ItemViewHolder?, item: Item?)
}
