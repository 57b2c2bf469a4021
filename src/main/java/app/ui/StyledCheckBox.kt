/*
 * Swaps a check box's text appearance between a checked style resource and an unchecked one
 * whenever its drawable state is refreshed.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

open class StyledCheckBox : AppCompatCheckBox, CheckableScreen {

    /**
     * -1 marks an unset style; only ids above 0 are ever applied.
     */
    private var uncheckedTextAppearance: Int = -1
    private var checkedTextAppearance: Int = -1

    constructor(context: Context) : super(context, null, android.R.attr.checkboxStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.checkboxStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Passing defStyleAttr lets a theme's check box style supply both appearances, not only
        // the XML attributes.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.StateTextAppearance,
            defStyleAttr,
            0
        )
        uncheckedTextAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_uncheckedTextAppearance,
            -1
        )
        checkedTextAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_checkedTextAppearance,
            -1
        )
        typedArray.recycle()
    }

    /**
     * Each drawable state change, such as toggling the check, picks the appearance again here.
     */
    override fun refreshDrawableState() {
        super.refreshDrawableState()
        updateTextAppearance()
    }

    /**
     * A copy of drawableState is sorted so binarySearch can find state_checked; a negative index
     * means the box is not checked.
     */
    fun updateTextAppearance() {
        val stateSet = drawableState.copyOf().also { it.sort() }
        val isCheckedIndex: Int = stateSet.binarySearch(android.R.attr.state_checked)
        val isChecked = isCheckedIndex >= 0
        if (isChecked) {
            // When no checked style is set, a checked box falls through to the unchecked style.
            checkedTextAppearance.takeIf { it > 0 }?.also { setTextAppearance(it); return }
        }
        uncheckedTextAppearance.takeIf { it > 0 }?.also { setTextAppearance(it) }
    }
}
