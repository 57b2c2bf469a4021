package app.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.percentlayout.widget.PercentLayoutHelper
import com.cic_prod.epasal.R

/**
 * [ProgressLayout] component which pictures the progress with an [ImageView] with a gradient
 * Drawable set. Also provides an animation to the progress percentage
 */
class ImageProgressView : StyledProgressView {
    // Foreground image showing the progress
    private val primary by lazy { findViewById<ImageView>(R.id.progress_foreground) }

    // Animator for the foreground image
    private val onProgressImageAnimator = ProgressImageAnimator { primary }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun applyPrimaryStyle() {
        // Applies only to PRIMARY and only with RelativeLayout params. The rule is never removed,
        // so it stays if the type changes later.
        val layoutParams = primary?.layoutParams as? RelativeLayout.LayoutParams
        layoutParams?.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        style(ThemeAttrs.ColorAttrs.primaryStart, ThemeAttrs.ColorAttrs.primaryEnd)
    }

    override fun applySecondaryStyle() {
        style(ThemeAttrs.ColorAttrs.secondaryStart, ThemeAttrs.ColorAttrs.secondaryEnd)
    }

    /**
     * Method to set the colors of the gradient drawable from theme attributes
     *
     * @param startAttr attribute of the start color
     * @param endAttr attribute of the end color
     */
    private fun style(startAttr: Int, endAttr: Int) {
        // mutate() keeps the colour change from reaching other drawables that share the same
        // state. The drawable must be a GradientDrawable or null; any other type throws
        // ClassCastException.
        val drawable =
            primary?.drawable?.mutate() as GradientDrawable?

        drawable?.colors = intArrayOf(
            context.color(startAttr),
            context.color(endAttr)
        )
    }

    /**
     * Shows the bar percentage. If the animation is activated the percentage is animated,
     * else the width percent of the foreground image is set directly.
     *
     * @param percent the percentage score.
     * @param item the item holding the value
     * @param animated if should use the animation
     */
    override fun applyValue(percent: Float, item: OutputItem, animated: Boolean) {
        // Cancels first so an earlier animation cannot overwrite the new value.
        onProgressImageAnimator.cancelAnimation()
        // Without animation, widthPercent is set as a fraction of the parent width, for example
        // 0.4 for 40%.
        if (animated) {
            onProgressImageAnimator.animateTo(percent)
        } else {
            (primary?.layoutParams as? PercentLayoutHelper.PercentLayoutParams)?.percentLayoutInfo?.widthPercent =
                percent
        }
    }

    /**
     * Starts a pending animation once the layout is done.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs after super.onLayout so the pending animation starts from this pass's sizes.
        onProgressImageAnimator.startPending()
    }
}
