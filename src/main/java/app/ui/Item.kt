package app.ui

/**
 * A row of the generic lists is a [SelectableItem] (view type code, data, visibility); this name is
 * the same type.
 */
typealias Item = SelectableItem
