/*
 * Turns each ViewGroup child into a selectable row whose state is mirrored by the first
 * CompoundButton found inside it, and enforces selection limits on taps. With maxSelectable and
 * minSelectable both 1 it acts as a radio group. Otherwise taps toggle rows until maxSelectable
 * are selected, after which the unselected rows are dimmed and made unclickable.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter
import android.widget.CompoundButton
import android.widget.RadioButton
import com.cic_prod.epasal.R

/**
 * A group of selectable views, each holding a compound button,
 * with limits on how many of them can be selected
 */
class SingleChoiceGroup : ColumnLayout {

    var adapter: Adapter? = null
        set(value) {
            // Setting the adapter discards all rows. Each position is then built fresh, with no
            // recycled view, and goes through addView.
            removeAllViews()

            field = value

            val count = value?.count ?: 0
            for (i in 0 until count) {
                addView(value?.getView(i, null, this))
            }
        }

    fun interface OnItemSelectedListener {
        fun onItemSelected(view: View, selected: Boolean)
    }

    var onItemSelectedListener: OnItemSelectedListener? = null

    /**
     * minSelectable is read only by isSingleChoice, which needs both limits equal to 1.
     */
    var maxSelectable: UInt = UInt.MAX_VALUE

    var minSelectable: UInt = 0u

    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Only ViewGroup children are styled and wired. Other views are added but ignored by the
     * selection logic.
     */
    override fun addView(child: View?) {
        super.addView(child)

        (child as? ViewGroup)
            ?.also {
                styleItem(it)

                syncChecked(it)

                // In single-choice mode a tap on the selected row changes nothing, so the choice
                // cannot be cleared. In multi mode deselecting is always allowed, while selecting
                // needs fewer than maxSelectable rows selected. The listener fires on every tap,
                // whether or not anything changed, with the row's current state.
                it.setOnClickListener { view ->
                    if (isSingleChoice() && !view.isSelected) {
                        clearSelection()

                        toggleSelection(it)
                    } else if (!isSingleChoice() && (getRowsHeight() || view.isSelected)) {
                        toggleSelection(it)

                        refreshEnabledState()
                    }

                    onItemSelectedListener?.onItemSelected(it, view.isSelected)
                }
            }
    }

    /**
     * True while the selected count is below maxSelectable. With a maximum of 3 and 3 rows
     * selected, it is false.
     */
    private fun getRowsHeight() = children()
        .countSelected()
        .toUInt() < maxSelectable

    private fun Sequence<View>.countSelected() = count { it.isSelected }

    private fun ViewGroup.children(): Sequence<View> = (0 until childCount).asSequence().map { getChildAt(it) }

    private fun clearSelection() = children()
        .mapNotNull { it as? ViewGroup }
        .forEach {
            // Only rows whose button is a RadioButton are cleared here.
            if (it.isSelected && findButton(it) is RadioButton) {
                it.isSelected = false

                findButton(it)?.also { button ->
                    button.isChecked = false
                }
            }
        }

    private fun isSingleChoice() = maxSelectable == 1u && minSelectable == 1u

    private fun refreshEnabledState() = if (getRowsHeight()) {
        enableAll()
    } else {
        disableAll()
    }

    /**
     * Selected rows keep their clickability, so they can still be deselected.
     */
    private fun disableAll() = children()
        .filter { !it.isSelected }
        .forEach {
            it.alpha = 0.5f
            it.isClickable = false
        }

    private fun enableAll() = children()
        .filter { !it.isSelected }
        .forEach {
            it.alpha = 1.0f
            it.isClickable = true
        }

    private fun styleItem(it: ViewGroup) {
        applyBackground(it)

        disableClick(it)
    }

    /**
     * A non-clickable button does not take the touch, so taps reach the row's click listener
     * instead of toggling the button on their own.
     */
    private fun disableClick(it: ViewGroup) = findButton(it)?.also {
        it.isClickable = false
    }

    private fun applyBackground(it: ViewGroup) =
        findButton(it)?.setBackgroundColor(it.context.getColor(R.color.colorControlActivated))

    private fun syncChecked(it: ViewGroup) {
        // The new row is already a child when this runs, so it is part of the count. With
        // maxSelectable 1, a second preselected row counts 2 and gets unselected.
        if (it.isSelected) {
            // This counts selected items in the group. A preselected item within
            // the limit gets its button checked; otherwise it is unselected.
            if (children().countSelected().toUInt() <= maxSelectable) {
                findButton(it)?.also { button ->
                    button.isChecked = true
                }
            } else {
                it.isSelected = false

                findButton(it)?.also { button ->
                    button.isChecked = false
                }
            }
        }

        if (!isSingleChoice()) {
            refreshEnabledState()
        }
    }

    /**
     * Searches depth-first in child order and returns the first CompoundButton at any nesting
     * depth, or null when there is none.
     */
    private fun findButton(it: ViewGroup): CompoundButton? {
        with(it) {
            repeat(childCount) { i ->
                with(getChildAt(i)) {
                    if (this is CompoundButton) {
                        return this
                    } else if (this is ViewGroup) {
                        findButton(this)?.let { button -> return button }
                    }
                }
            }

            return null
        }
    }

    private fun toggleSelection(it: ViewGroup) {
        it.isSelected = !it.isSelected

        findButton(it)?.also { button ->
            button.isChecked = !button.isChecked
        }
    }
}
