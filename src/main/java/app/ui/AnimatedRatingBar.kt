/*
 * Draws a star rating bar whose stars grow from half size to full size and fade in over a 600 ms
 * ValueAnimator. The animator writes its value into progress and invalidates the view, and onDraw
 * reads progress to scale and fade every star. Setting animated and every layout pass either
 * restart the animation from zero or stop it. Stopping sets progress to 1, so the bar is drawn at
 * full size and full opacity. A star whose share of the rating rounds to a half is filled with the
 * star path built by createPath(starPath, true).
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.ui.ColorUtils.roundToHalf

class AnimatedRatingBar : StarRatingBar {
    // Some Star Rating Bar variables.
    private var animator: ValueAnimator? = null
    private val starPath = Path()
    private var progress = 0f
    // Set once an animation has been started.
    private var animating = false

    @get:JvmName("isBarAnimating")
    val isAnimating: Boolean
        get() = animating

    var animated: Boolean = true
        set(value) {
            field = value
            if (field) {
                // If the animator is still running, assigning true stops it instead of restarting
                // it, so the bar jumps to full size.
                if (animator == null || !animator!!.isRunning) {
                    startAnimation()
                } else {
                    stopAnimation()
                }
            } else {
                stopAnimation()
            }
            invalidate()
        }


    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    )

    override fun createStyle(): ShapeRatingBar.ShapeStyle {
        return createColorStyle()
    }


    private fun startAnimation() {
        stopAnimation()
        progress = 0f
        // The single value is taken as the end value, so the animated value climbs to 1.
        animator = ValueAnimator.ofFloat(1f)
            .setDuration(600)
        animator?.addUpdateListener {
            val uses = it.getAnimatedValue() as? Float
            uses?.let {
                progress = it
                this?.invalidate()
            }

        }

        animating = true
        animator!!.start()
    }

    private fun stopAnimation() {
        // Setting progress before cancelling means a stopped or disabled bar is drawn at full
        // scale and alpha.
        progress = 1f
        animator?.run {
            removeAllUpdateListeners()
            cancel()

        }
    }

    /**
     * Whether the parent of [view] is a [HostContainer].
     *
     * @param view view
     * @return `true` if it is hosted by a [HostContainer]
     */
    infix fun isanimating(view: View): Boolean {
        return view.parent is HostContainer
    }


    /**
     * Each layout pass restarts an animated bar from progress 0, so the grow-in replays after
     * every relayout.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (animated) {
            startAnimation()
        }
        else {
            stopAnimation()
        }
    }

    override fun onDraw(canvas: Canvas?) {
        style.applyShaders(this)

        path.rewind()
        scalePath(createPath(path))


        starPath.rewind()
        scalePath(createPath(starPath, true))

        // Scale runs from 0.5 to 1; for example, progress 0.5 gives 0.75. The pivot is the left
        // edge at mid-height.
        val scale = .5f + progress * .5f
        canvas?.scale(scale, scale, 0f, canvas.height / 2f)


        // Adjusting alpha for better visuals.
        val alpha = toAlpha(255 * progress)
        style.strokePaint.alpha = alpha
        style.fillPaint.alpha = alpha

        val numStars = numStars
        for (i in 0 until numStars) {
            style.updateColor(this, i)

            if (canvas != null) {
                // For example, with rating 2.4, star 2 gets 0.4, which rounds to 0.5 and uses the
                // moved star path. Star 1 gets 1.4, which rounds to 1.5 and uses the normal path.
                val fillPath = if ((i < rating) && (roundToHalf(rating - i) == 0.5f)) {
                    moveStarPath(starPath, i)
                } else {
                    centerPathAt(path, i)
                }
                canvas.drawPath(fillPath, style.fillPaint)
                // The outline always uses the normal path, whichever fill was chosen.
                canvas.drawPath(centerPathAt(path, i), style.strokePaint)
            }
        }
    }

    override fun createColorStyle(): ColorShapeStyle {
        return RatingGradientStyle()
    }

    /**
     * Moves starPath in place. For example, with width 500 and 5 stars, star 2 is offset by 250
     * minus the path's width, and its bounds centre is moved to half the view height.
     */
    private fun moveStarPath(starPath: Path, i: Int): Path {
        starPath.computeBounds(bounds, true)

        starPath.offset(
            width * (i + 0.5f) / numStars - bounds.width(),
            0f + height / 2 - bounds.centerY()
        )

        return starPath
    }

    /** Paint alpha for a 0..255 value, rounded and kept in range. */
    private fun toAlpha(value: Float): Int = MathUtils.round(value).coerceIn(0, 255)
}
