/*
 * Replacing the adapter discards all buttons and the selection, then adds one button per item with
 * a fresh generated id; the group's checked-change listener maps that id back to a child index,
 * stores it as the selected position and reports the item to the selection listener.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Adapter
import android.widget.RadioButton
import android.widget.RadioGroup

/**
 * A radio group used as a spinner: one radio button per item of its [adapter], and the checked
 * button is the selected item.
 */
class AdapterRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RadioGroup(context, attrs) {

    interface SelectionListener {
        fun onItemSelected(selection: Any?)
    }

    private var selectionListener: SelectionListener? = null
    private var selectedPosition = -1

    var adapter: Adapter? = null
        set(value) {
            field = value
            buildButtons()
        }

    val selectedItem: Any?
        get() = adapter?.takeIf { selectedPosition in 0 until it.count }?.getItem(selectedPosition)

    init {
        setOnCheckedChangeListener { _, checkedId ->
            selectedPosition = (0 until childCount).firstOrNull { getChildAt(it).id == checkedId } ?: -1
            selectionListener?.onItemSelected(selectedItem)
        }
    }

    fun setSelectionListener(listener: SelectionListener?) {
        selectionListener = listener
    }

    /** Checks the button at [position]; [notify] false keeps the listener from being told. */
    fun setSelection(position: Int, notify: Boolean) {
        val button = getChildAt(position) as? RadioButton ?: return
        val listener = selectionListener
        // The listener is detached only around the check call and then restored, so a silent
        // selection still updates selectedPosition through the group's own listener but reports
        // nothing.
        if (!notify) selectionListener = null
        check(button.id)
        selectionListener = listener
    }

    private fun buildButtons() {
        removeAllViews()
        selectedPosition = -1
        val adapter = adapter ?: return
        for (position in 0 until adapter.count) {
            val button = adapter.getView(position, null, this) as? RadioButton
                ?: RadioButton(context).apply { text = adapter.getItem(position)?.toString() }
            button.id = View.generateViewId()
            addView(button)
        }
    }
}
