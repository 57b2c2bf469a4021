/*
 * Toggleable item with a mutable enabled flag and a fixed persistent flag.
 */
package app.ui

class SpidState(code: Int, item: ListItem3, var enabled: Boolean, val persistent: Boolean) : Item(code, item, true), Toggleable {

    private val alwaysTrue = true

    override fun isToggleable(): Boolean {
        return true
    }
}
