package app.ui

/**
 * The action a menu entry or floating button stands for is a [SpidAction]; this name is the same type.
 */
typealias MenuContext = SpidAction
