/*
 * Picks an edit text's appearance from its drawable state and adds an error state driven by
 * inError. It also keeps a TextInputLayout character counter in step with its length filters and
 * enabled flag. That layout is found through a view tag, so counter updates are skipped when none
 * is attached. Setting inError refreshes the drawable state, which reruns updateTextAppearance.
 */
package app.ui

import android.graphics.Typeface
import android.os.Parcelable
import android.text.InputFilter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputLayout
import java.lang.ref.WeakReference

open class StyledEditText : AppCompatEditText, CheckableScreen {

    private var defaultTextAppearance: Int = -1
    private var disabledTextAppearance: Int = -1
    private var focusedTextAppearance: Int = -1
    private var errorTextAppearance: Int = -1
    /**
     * Holds the hideCounter attribute; while it is true the counter is kept off.
     */
    private var counterEnabled: Boolean = false
    private var cachedTypeface: WeakReference<Typeface>? = null

    /**
     * Set once any LengthFilter reaches setFilters and never cleared, so setEnabled can bring the
     * counter back later.
     */
    private var hasLengthFilter: Boolean = false

    var inError: Boolean = false
    set(value) {
        // Refreshing only on a real change avoids rebuilding the drawable state when the same
        // value is assigned again.
        if (field != value) {
            field = value
            refreshDrawableState()
        }
    }

    val textInputLayout: TextInputLayout?
    get() = getTag(R.id.edit_text_text_input_layout) as? TextInputLayout

    constructor(context: Context) : super(context, null, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, android.R.attr.editTextStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.StateTextAppearance,
            defStyleAttr,
            0
        )
        defaultTextAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_defaultTextAppearance,
            -1
        )
        focusedTextAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_focusedTextAppearance,
            -1
        )
        errorTextAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_errorTextAppearance,
            -1
        )
        disabledTextAppearance = typedArray.getResourceId(
            R.styleable.StateTextAppearance_disabledTextAppearance,
            -1
        )
        typedArray.recycle()
        val inputArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.CounterEditText,
            defStyleAttr,
            0
        )
        counterEnabled = inputArray.getBoolean(
            R.styleable.CounterEditText_hideCounter,
            false
        )
        inputArray.recycle()
        AccountRepository.applyAttributes(this, attrs, defStyleAttr, 0)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved while in error, so mergeDrawableStates has room for the added
        // state.
        val drawableState = super.onCreateDrawableState(extraSpace + if (inError) 1 else 0)
        if (inError) {
            // 2130970438 is the attribute used as the error drawable state
            View.mergeDrawableStates(drawableState, intArrayOf(2130970438))
        }
        return drawableState
    }

    override fun onRestoreInstanceState(savedState: Parcelable) {
        if (savedState !is TextView.SavedState) {
            super.onRestoreInstanceState(null)
        } else {
            super.onRestoreInstanceState(savedState.superState)
        }
    }

    override fun setFilters(filters: Array<out InputFilter>) {
        super.setFilters(filters)
        // A disabled field, or one without a TextInputLayout, keeps its filters but leaves the
        // counter untouched.
        if (!isEnabled || textInputLayout == null) return
        val lengthFilters = filters.filterIsInstance<InputFilter.LengthFilter>()
        // With several length filters, the last one sets counterMaxLength.
        lengthFilters.forEach {
            textInputLayout?.counterMaxLength = it.max
            textInputLayout?.isCounterEnabled = !counterEnabled
            hasLengthFilter = true
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Example: enabled, a length filter seen earlier and hideCounter false turn the counter
        // on; if any one is missing, it turns off.
        textInputLayout?.isCounterEnabled = enabled && hasLengthFilter && !counterEnabled
    }

    override fun refreshDrawableState() {
        super.refreshDrawableState()
        updateTextAppearance()
    }

    fun updateTextAppearance() {
        val stateSet = drawableState.copyOf().also { it.sort() }
        // Disabled is detected by state_enabled being absent, not by any disabled state being
        // present.
        val isDisabledIndex: Int = stateSet.binarySearch(android.R.attr.state_enabled)
        val isDisabled = isDisabledIndex < 0
        // This is the same id that onCreateDrawableState merges while inError is true.
        val isInvalidIndex: Int = stateSet.binarySearch(2130970438)
        val isInvalid = isInvalidIndex >= 0
        val isFocusedIndex: Int = stateSet.binarySearch(android.R.attr.state_focused)
        val isFocused = isFocusedIndex >= 0
        // The order is disabled, then error, then focused, then default; a state whose style is
        // unset falls through to the next.
        if (isDisabled) {
            disabledTextAppearance.takeIf { it > 0 }?.also { setTextAppearance(it); return }
        }
        if (isInvalid) {
            errorTextAppearance.takeIf { it > 0 }?.also { setTextAppearance(it); return }
        }
        if (isFocused) {
            focusedTextAppearance.takeIf { it > 0 }?.also { setTextAppearance(it); return }
        }
        defaultTextAppearance.takeIf { it > 0 }?.also { setTextAppearance(it) }
    }

    override fun setTypeface(tf: Typeface?) {
        // A monospace request is dropped outright, leaving both the typeface and the cache
        // unchanged.
        if (tf == Typeface.MONOSPACE) return
        val currentTf = this.typeface
        // A null typeface is never passed to super but is still cached, and an equal typeface is
        // not applied again.
        if (tf != null && (currentTf == null || tf != currentTf)) {
            super.setTypeface(tf)
        }
        cachedTypeface = WeakReference(tf)
    }

    override fun getTypeface(): Typeface? {
        // Falls back to the weakly held cached typeface when super has none, and that cached
        // typeface may already have been collected.
        return super.getTypeface() ?: cachedTypeface?.get()
    }

    override fun setTextAppearance(resId: Int) {
        // AccountRepository.applyTextAppearance is called only after super has applied the
        // resource.
        super.setTextAppearance(resId)
        AccountRepository.applyTextAppearance(this, resId)
    }
}
