package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.Adapter

/**
 * A layout that adjusts its arrangement to avoid line-breaking text in
 * [SegmentRadioButton]s. Children are first laid out horizontally with equal
 * weights; if any button text wraps, they are laid out horizontally with
 * wrapped widths, and if text still wraps, the layout becomes vertical.
 */
class AdaptiveLinearLayout(context: Context, attrs: AttributeSet?) : AdapterLayout(context, attrs) {

    private enum class LayoutMode(private val enforceFunction: (AdaptiveLinearLayout) -> Unit) {
        WRAP_HORIZONTAL({ it.layoutWrapRow() }),
        SAME_WEIGHT_HORIZONTAL({ it.layoutEqualWeightRow() }),
        VERTICAL({it.layoutColumn() });

        /**
         * Modes only move forward: equal weight, then wrap, then vertical. VERTICAL maps to
         * itself, which ends the escalation.
         */
        fun addSpace(): LayoutMode {
            return when (this) {
                SAME_WEIGHT_HORIZONTAL -> WRAP_HORIZONTAL
                WRAP_HORIZONTAL -> VERTICAL
                VERTICAL -> VERTICAL
            }
        }

        fun enforce(layout: AdaptiveLinearLayout) {
            enforceFunction(layout)
        }
    }

    private var mode: LayoutMode? = null

    private fun createLayoutListener(): ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is one-shot; a new one is added only when the mode changes, so the
                // passes stop once the mode is stable.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                val oldMode = mode
                // With no mode yet, the first pass always differs from oldMode and enforces at
                // least once.
                if (mode == null) {
                    mode = LayoutMode.SAME_WEIGHT_HORIZONTAL
                }

                val buttonTextViews: List<SegmentRadioButton> =
                    (0 until childCount).map { getChildAt(it) }.filterIsInstance<SegmentRadioButton>()

                // The mode steps at most once per pass, however many buttons wrap.
                if (buttonTextViews.any { it.lineCount > 1 }) {
                    mode = mode?.addSpace()
                }

                // Because modes only advance, the mode is enforced at most three times per
                // adapter.
                if (mode != oldMode) {
                    mode?.enforce(this@AdaptiveLinearLayout)
                    viewTreeObserver.addOnGlobalLayoutListener(createLayoutListener())
                }
            }
        }

    /**
     * Attempt to re-do the layout on adaptable sizes.
     */
    override fun setAdapter(adapter: Adapter?) {
        super.setAdapter(adapter)
        // mode is not reset here, so a new adapter starts from the previously reached mode.
        viewTreeObserver.addOnGlobalLayoutListener(createLayoutListener())
    }

    override fun getAdapter(): Adapter? {
        return super.getAdapter()
    }

    private fun layoutEqualWeightRow() {
        (0 until childCount)
            .map(::getChildAt)
            .forEach(AccountRepository::applyEqualWeight)
        orientation = HORIZONTAL
    }

    private fun layoutWrapRow() {
        (0 until childCount)
            .map(::getChildAt)
            .forEach(AccountRepository::applyWrapContent)
        orientation = HORIZONTAL
    }

    private fun layoutColumn() {
        // The column reuses the wrap-content parameters and only changes the orientation.
        layoutWrapRow()
        orientation = VERTICAL
    }
}
