/*
 * Adds the Android Checkable state to SelectableItem through a private checked flag that is kept
 * apart from SelectableItem's explicitChecked.
 */
package app.ui

import android.widget.Checkable

open class CheckableItem(code:Int, tag:Any?, private var checked: Boolean, visible:Boolean = true) : SelectableItem(code, tag, visible), Checkable {

    override fun setChecked(check: Boolean) {
        checked=check
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        checked=!checked
    }
}
