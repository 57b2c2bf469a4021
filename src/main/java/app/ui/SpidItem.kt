package app.ui

/**
 * An item of a SPID screen is a [ListItem3]; this name is the same type.
 */
typealias SpidItem = ListItem3
