package app.ui

import android.content.Context
import android.widget.Checkable
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import com.cic_prod.epasal.R

/**
 * The view of a selectable SPID row: its check box is shown while the list is in selection mode,
 * follows the checked state of the row and is disabled while the row is locked.
 */
open class SelectableItemView(context: Context, fragment: Fragment, layoutRes: Int) :
    BaseItemView(context, fragment, layoutRes) {

    private val checkBox: CompoundButton?
        get() = findViewById(R.id.spid_technical_checkbox)

    override fun onCheckedChanged(checked: Boolean) {
        checkBox?.isChecked = checked
    }

    override fun bindContent(content: Any?, item: SelectableItem) {
        super.bindContent(content, item)
        val selectionAllowed = (fragment as? SectionListFragment)?.adapter2?.isSelectionAllowed == true
        checkBox?.let {
            it.visibility = if (selectionAllowed) VISIBLE else GONE
            it.isChecked = (item as? Checkable)?.isChecked == true
            it.isEnabled = !item.isLocked()
        }
    }
}
