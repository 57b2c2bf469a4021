/*
 * Immutable filter label plus expanded, animated, visible and dismissible flags.
 */
package app.ui

data class FilterState(val label: String, val expanded: Boolean, val animated: Boolean, val visible: Boolean, val dismissible: Boolean)
