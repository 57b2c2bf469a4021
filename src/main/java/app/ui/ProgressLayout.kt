/*
 * Base layout that turns an OutputItem's text value into a float progress, hands it to the
 * subclass's applyValue, and then makes itself visible. The first value is always animated. Later
 * values animate only when the view sits inside a FormFragment2.
 */
package app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentManager.findFragment
import androidx.percentlayout.widget.PercentRelativeLayout
import app.ui.AnimUtils.logWarning

abstract class ProgressLayout : PercentRelativeLayout, ValueView {

    private var valueSet = false

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    protected abstract fun applyValue(
        progress: Float,
        output: OutputItem,
        animate: Boolean
    )

    override fun setValue(output: OutputItem) {
        // A null value becomes an empty string, which fails to parse and gives 0 with a warning,
        // the same as text like "abc".
        val value = output.value.orEmpty()
        val progress = try {
            value.toFloat()
        } catch (ex: NumberFormatException) {
            logWarning("Unable to parse progress value $value")
            0f
        }

        if (valueSet && !hasProgressIndicator()) {
            applyValue(progress, output, false)
        } else {
            valueSet = true
            applyValue(progress, output, true)
        }

        visibility = VISIBLE
    }

    private fun hasProgressIndicator(): Boolean {
        return isProgressIndicatorView(this)
    }

    /**
     * findFragment throws when the view has no fragment. runCatching turns that into null, so the
     * check is false.
     */
    private fun isProgressIndicatorView(javaClass: View): Boolean {
        // A view outside any fragment has no form fragment either.
        return runCatching { findFragment<androidx.fragment.app.Fragment>(javaClass) }.getOrNull() is FormFragment2
    }
}
