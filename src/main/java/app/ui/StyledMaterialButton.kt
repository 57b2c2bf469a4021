/*
 * Picks one of five text appearance resources each time the button's drawable state is refreshed,
 * based on the disabled, pressed, focused and selected states. All five ids are read once in init
 * from the StateTextAppearance attributes, and -1 means unset.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton

open class StyledMaterialButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = ButtonStyleIds.getButtonStyleAttr()
) :
        MaterialButton(context, attrs, defStyleAttr), CheckableScreen {

    private val defaultAppearance: Int
    private val pressedAppearance: Int
    private val selectedAppearance: Int
    private val focusedAppearance: Int
    private val disabledAppearance: Int
    private var attributeSet: AttributeSet? = null
    private var defStyle: Int = androidx.transition.R.attr.buttonStyle

    init {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.StateTextAppearance,
            defStyleAttr,
            0
        )
        defaultAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_defaultTextAppearance,
            -1
        )
        pressedAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_pressedTextAppearance,
            -1
        )
        selectedAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_selectedTextAppearance,
            -1
        )
        focusedAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_focusedTextAppearance,
            -1
        )
        disabledAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_disabledTextAppearance,
            -1
        )
        typedArray.recycle()
    }

    override fun refreshDrawableState() {
        super.refreshDrawableState()
        updateTextAppearance()
    }

    fun updateTextAppearance() {
        // The sorted copy lets binarySearch test each state, and a negative index means the state
        // is absent.
        val stateSet = drawableState.copyOf().also { it.sort() }
        val isDisabledIndex: Int = stateSet.binarySearch(android.R.attr.state_enabled)
        // The button counts as disabled when state_enabled is missing from its state set.
        val isDisabled = isDisabledIndex < 0
        val isPressedIndex: Int = stateSet.binarySearch(android.R.attr.state_pressed)
        val isPressed = isPressedIndex >= 0
        val isFocusedIndex: Int = stateSet.binarySearch(android.R.attr.state_focused)
        val isFocused = isFocusedIndex >= 0
        val isSelectedIndex: Int = stateSet.binarySearch(android.R.attr.state_selected)
        val isSelected = isSelectedIndex >= 0
        // The first matching branch wins, so a button that is both pressed and focused gets the
        // pressed style. A state with no style set falls through to the next, and if nothing
        // matches the appearance is left as it is.
        when {
            isDisabled && disabledAppearance > 0 -> setTextAppearance(disabledAppearance)
            isPressed && pressedAppearance > 0 -> setTextAppearance(pressedAppearance)
            isFocused && focusedAppearance > 0 -> setTextAppearance(focusedAppearance)
            isSelected && selectedAppearance > 0 -> setTextAppearance(selectedAppearance)
            defaultAppearance > 0 -> setTextAppearance(defaultAppearance)
        }
    }
}
