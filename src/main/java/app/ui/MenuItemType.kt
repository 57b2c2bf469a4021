package app.ui

/**
 * Kind of a server menu entry.
 */
enum class MenuItemType {
    ENTRY,
}
