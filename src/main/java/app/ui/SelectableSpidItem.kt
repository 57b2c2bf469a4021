package app.ui

import android.widget.Checkable

/**
 * The list row of a selectable SPID item; it starts checked when the item is selected.
 */
class SelectableSpidItem(code: Int, private val item: ListItem3, selected: Boolean) :
    SelectableItem(code, item, item.isClickable), Checkable {

    private var checked = selected

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        item.selectionState = if (checked) ListItem3.Selection.SELECTED else ListItem3.Selection.UNSELECTED
    }

    override fun toggle() = setChecked(!checked)
}
