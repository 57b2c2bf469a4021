package app.ui

/**
 * The marker of a text flow list (number, letter, bullet) is a [FormatSpec.ListMarker]; this name is
 * the same type.
 */
typealias MarkerSymbol = FormatSpec.ListMarker
