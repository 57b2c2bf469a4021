/*
 * Holds width bounds, with maxWidth defaulting to -1, plus a mutable color variant.
 */
package app.ui

data class CardStyleSpec(
    val label: String,
    val minWidth: Int,
    val maxWidth: Int = -1,
    @JvmField var variant: ListItem3.ItemColor = ListItem3.ItemColor.DEFAULT
)
