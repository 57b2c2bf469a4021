package app.ui

/**
 * A list row that can be toggled (expanded or collapsed) by a click.
 */
interface Toggleable {
    fun isToggleable(): Boolean
}
