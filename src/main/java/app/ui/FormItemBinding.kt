package app.ui

/**
 * The form element that shows a SPID item is a [BoundInput]; this name is the same type.
 */
typealias FormItemBinding = BoundInput
