package app.ui

/**
 * A settings row shown with an on/off switch.
 */
interface Switchable {
    fun isOpen(): Boolean

    fun setActive(active: Boolean)
}
