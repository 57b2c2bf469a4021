/*
 * A selectable entry with a code, a tag and a visibility flag. Its selected state follows an
 * explicit choice when one was made, and otherwise whether the entry is locked.
 */
package app.ui

open class SelectableItem(val code:Int, var tag:Any?, var isVisible:Boolean) {
    private var enabled:Boolean=true
    /**
     * forced starts true, so a new item is locked, and therefore selected, until setForced(false)
     * is called.
     */
    private var forced:Boolean=true
    private var explicitChecked:Boolean?=null

    open fun isEnabled():Boolean{
        return enabled
    }

    // Items with code -1500 are always locked
    open fun isLocked():Boolean{
        return code==-1500 || forced
    }

    open fun setForced(forced:Boolean){
        this.forced=forced
    }

    open fun isSelected():Boolean{
        // For example, code 5 with forced false and no explicit choice is unselected. An explicit
        // false unselects even a locked item.
        return explicitChecked ?: isLocked()
    }

    open fun setExplicitChecked(checked:Boolean){
        explicitChecked=checked
    }
}
