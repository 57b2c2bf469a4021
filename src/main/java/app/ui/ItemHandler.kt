package app.ui

/** A step that adjusts a SPID item once its screen is received, before it is shown. */
fun interface ItemHandler {
    fun applyTo(item: ListItem3)
}
