/*
 * Text view that hands text sizing to a Net helper, built in init with this view as its target and
 * as its callback. Overrides for text size and line counts call super first, then pass the same
 * values to the helper. The public setters turn null into false or 0f. The size-change callback
 * does nothing.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import com.ei.views.EiTextView

open class AutoSizeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EiTextView(context, attrs, defStyleAttr),
    Net.Callback {
    private var autoSizer: Net? = null

    // Properties ------------------------------------------------------------------------------------
    @JvmField
    var x: Float? = autoSizer?.baseSize

    // Constructor and Init methods ------------------------------------------------------------------
    init {
        // Net measurement and resizing logic implementation.
        autoSizer = Net.supply(this, attrs, defStyleAttr).target(this)
        x = autoSizer?.baseSize
    }

    // Standard methods override ---------------------------------------------------------------------
    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        autoSizer?.setTextSize(unit, size)
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        autoSizer?.setMaxLines(maxLines)
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        // A fixed line count is passed to the helper as its maximum line count.
        autoSizer?.setMaxLines(lines)
    }

    // Public methods --------------------------------------------------------------------------------
    fun setSizeToFit(sizeToFit: Boolean?) {
        autoSizer?.setSizeToFit(sizeToFit ?: false)
    }

    fun setMaxTextSize(maxTextSize: Float?) {
        autoSizer?.setMaxTextSize(maxTextSize ?: 0f)
    }

    fun setPrecision(precision: Float?) {
        autoSizer?.setPrecision(precision ?: 0f)
    }

    /**
     * Callback from [Net].
     * Has to be overridden here to satisfy the [Net.Callback] implementation.
     */
    override fun onTextSizeChange(oldSize: Float, newSize: Float) {}
}
