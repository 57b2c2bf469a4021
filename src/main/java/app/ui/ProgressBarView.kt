/*
 * Shows a progress value as a foreground image whose width is a percentage of the layout, tinted
 * with a gradient chosen by the output's style. applyValue either hands the target percentage to a
 * ProgressImageAnimator or writes the width percent directly and requests a layout. The animator's
 * pending work is started from onLayout, so an animated change begins only after a layout pass.
 */
package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import androidx.percentlayout.widget.PercentLayoutHelper
import com.cic_prod.epasal.R

/**
 * Barra di progresso con riempimento animabile; l'animazione in sospeso viene avviata in [onLayout].
 */
class ProgressBarView : ProgressLayout {

    /**
     * Looked up on first use rather than at construction, so the child must be in the hierarchy by
     * then; findViewById gives null if it is missing.
     */
    private val foregroundView by lazy { findViewById<ImageView>(R.id.progress_foreground) }

    /**
     * The view is passed through a lambda so that the lazy lookup runs only when the animator
     * needs it.
     */
    private val foregroundHolder = ProgressImageAnimator({ foregroundView })

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun applyValue(percent: Float, output: OutputItem, animated: Boolean) {
        // Stopped first so that a running animation cannot overwrite the new value.
        foregroundHolder.cancelAnimation()
        if (animated) {
            foregroundHolder.animateTo(percent)
        } else {
            (foregroundView?.layoutParams as? PercentLayoutHelper.PercentLayoutParams)
                ?.percentLayoutInfo?.widthPercent = percent
            // Only the layout params were changed, so a new layout pass is needed for the new
            // width to show.
            requestLayout()
        }
        // With no state, the current gradient colors are kept.
        output.state?.let {
            val (startColor, endColor) = when (it) {
                OutputItem.ActionStyle.POSITIVE -> {
                    ThemeAttrs.ColorAttrs.positiveStart to ThemeAttrs.ColorAttrs.positiveEnd
                }
                OutputItem.ActionStyle.NEGATIVE -> {
                    ThemeAttrs.ColorAttrs.negativeStart to ThemeAttrs.ColorAttrs.negativeEnd
                }
                else -> {
                    ThemeAttrs.ColorAttrs.neutralStart to ThemeAttrs.ColorAttrs.neutralEnd
                }
            }
            // When both attributes are zero, recoloring is skipped.
            if (startColor != 0 || endColor != 0) {
                // mutate keeps the color change from reaching other views that share this
                // drawable's state.
                val gradient = foregroundView?.drawable?.mutate() as? GradientDrawable
                gradient?.colors = resolveColors(startColor, endColor)
            }
        }
    }

    private fun resolveColors(startColor: Int, endColor: Int): IntArray {
        return intArrayOf(
            context.resolveColor(startColor),
            context.resolveColor(endColor)
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        foregroundHolder.startPending()
    }
}
