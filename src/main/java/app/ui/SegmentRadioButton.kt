package app.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import java.util.Arrays.binarySearch
import java.util.Arrays.sort

/**
 * A radio button that supports drawable states for first, middle, or last
 * positions for use in segmented controls, and switches its text appearance
 * when it is checked.
 */
open class SegmentRadioButton : AppCompatRadioButton, CheckableScreen {

    /**
     * Resource ids are -1 when the attribute is absent; applyTextAppearance skips any id not above
     * zero.
     */
    private var defaultAppearance: Int = 0
    private var checkedAppearance: Int = 0

    /**
     * The position of this button in a segmented control.
     */
    private var position: Position? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, android.R.attr.radioButtonStyle) {
        val a = context.obtainStyledAttributes(attrs, AnimUtils.ResourceIds.segmentRadioButton, defStyle, 0)
        defaultAppearance = a.getResourceId(AnimUtils.ResourceIds.segmentRadioButtonDefaultAppearance, -1)
        checkedAppearance = a.getResourceId(AnimUtils.ResourceIds.segmentRadioButtonCheckedAppearance, -1)
        a.recycle()
        AccountRepository.applyTextAttributes(this, attrs, defStyle, 0)
        // Adds subpixel text positioning while keeping the paint flags already set.
        setPaintFlags(paintFlags or Paint.SUBPIXEL_TEXT_FLAG)
    }

    /**
     * `true` if this button is first in a group of segmented controls.
     */
    protected val isFirstPosition: Boolean
        get() = this.position === Position.FIRST

    /**
     * Mark this button as first in a group of segmented controls.
     */
    fun setPositionFirst() {
        // Refreshes only when the position actually changes, so the state list and text appearance
        // are not rebuilt for nothing.
        if (!this.isFirstPosition) {
            this.position = Position.FIRST
            this.refreshDrawableState()
        }
    }

    /**
     * `true` if this button is the middle in a group of segmented controls.
     */
    val isMiddlePosition: Boolean
        get() = this.position === Position.MIDDLE

    /**
     * Mark this button as middle in a group of segmented controls.
     */
    fun setPositionMiddle() {
        if (!this.isMiddlePosition) {
            this.position = Position.MIDDLE
            this.refreshDrawableState()
        }
    }

    /**
     * `true` if this button is last in a group of segmented controls.
     */
    val isLastPosition: Boolean
        get() = this.position === Position.LAST

    /**
     * Mark this button as last in a group of segmented controls.
     */
    fun setPositionLast() {
        if (!this.isLastPosition) {
            this.position = Position.LAST
            this.refreshDrawableState()
        }
    }

    /**
     * The position of this button in a segmented control.
     */
    enum class Position {
        FIRST, MIDDLE, LAST
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved only when a position is set, because mergeDrawableStates
        // needs room for the single state merged below.
        val drawableState = super.onCreateDrawableState(extraSpace + (if (position != null) 1 else 0))
        if (position != null) {
            val merge: IntArray?
            when (position) {
                Position.FIRST -> merge = FIRST_STATES
                Position.MIDDLE -> merge = MIDDLE_STATES
                Position.LAST -> merge = LAST_STATES
                else -> merge = null
            }
            if (merge != null) {
                mergeDrawableStates(drawableState, merge)
            }
        }
        return drawableState
    }

    /**
     * The text appearance is reapplied on every drawable state refresh, so checking, unchecking
     * and position changes all update it.
     */
    override fun refreshDrawableState() {
        super.refreshDrawableState()
        applyTextAppearance()
    }

    open fun applyTextAppearance()
    {
        val states: IntArray = getDrawableState().copyOf()
        // binarySearch requires ascending order, so the states are sorted first.
        sort(states)
        if (binarySearch(states, android.R.attr.state_checked) >= 0) {
            // The checked appearance wins only when it is set; otherwise the default appearance
            // applies even while checked.
            if (checkedAppearance > 0) {
                setTextAppearance(checkedAppearance)
                return
            }
        }
        if (defaultAppearance > 0) {
            setTextAppearance(defaultAppearance)
        }
    }

    companion object {
        /**
         * Each array holds exactly one state, matching the one extra slot reserved in
         * onCreateDrawableState.
         */
        private val FIRST_STATES = intArrayOf(android.R.attr.state_first)
        private val MIDDLE_STATES = intArrayOf(android.R.attr.state_middle)
        private val LAST_STATES = intArrayOf(android.R.attr.state_last)
    }
}
