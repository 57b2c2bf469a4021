/*
 * Draws a ring-shaped progress indicator: a full track arc of sweepAngle degrees, then a gradient
 * progress arc covering progress percent of that sweep. The constructors run initAttributes, which
 * reads styled attributes, clamps the starting values and sets up both paints. onMeasure sizes the
 * square arc rectangle and builds the gradient, and onDraw only reads the prepared state. progress
 * and sweepLength are the shared state. setProgressValue and showProgress update them at once,
 * while setProgress animates toward a target through ProgressAnimation.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorInt
import app.ui.ThemeUtils.resolveColor
import kotlin.math.ceil
import kotlin.math.max

/**
 * Reusable circular progress view only available to this module for rendering
 *
 * Acts like an animated circle clock
 */
internal class ArcProgressView : View {

    /**
     * Bounds of both arcs, filled in onMeasure and read by onDraw; it stays empty until the first
     * measure pass.
     */
    private val arcRect = RectF()
    private val arcPaint = Paint()
    private val progressPaint = Paint()

    @Suppress("UNUSED")
    var arcColor = Color.WHITE

    @ColorInt
    private var gradientStartColor = Color.WHITE

    @ColorInt
    private var gradientEndColor = Color.WHITE

    @ColorInt
    private var progressColor = Color.WHITE

    @ColorInt
    private var trackColor = Color.WHITE

    /**
     * The width of the progress circle
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var progressWidth = 0
        set(value) {
            field = value
            progressPaint.strokeWidth = field.toFloat()
        }

    /**
     * The width of the entire circle excluding the progress
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var arcWidth = 0
        set(value) {
            field = value
            arcPaint.strokeWidth = field.toFloat()
        }

    /**
     * Start angle of the arc in degrees, shifted by -90 and [arcRotation] when drawn.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var startAngle = 180

    /**
     *
     * @param sweepAngle sweep length (in degrees where 360 is a full circle) of the arc
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var sweepAngle = 180

    var arcRotation = 90

    /**
     * Inset from each edge of the view, computed once in initAttributes from progressWidth so the
     * stroke is not clipped.
     */
    private var padding = 0f

    /**
     * Percent in 0..100, kept next to sweepLength, which is what onDraw actually uses.
     */
    private var progress = 0

    /**
     * Degrees of the progress arc: progress / 100 * sweepAngle, so 50 percent of a 180-degree
     * sweep gives 90.
     */
    private var sweepLength = 0f

    /** The progress shown now, in percent; ProgressAnimation starts from it. */
    val shownProgress: Int
        get() = progress

    /** Shows [value] percent of the sweep at once; ProgressAnimation calls it at each step. */
    fun showProgress(value: Float) {
        progress = value.toInt().coerceIn(0, 100)
        sweepLength = value.coerceIn(0f, 100f) / 100 * sweepAngle
        invalidate()
    }

    /**
     * Animates over 1000 ms from the current shownProgress to i; a new call replaces whatever
     * animation the view is running.
     */
    fun setProgress(i: Int) {
        val anim = ProgressAnimation(this, i)
        anim.duration = 1000
        anim.interpolator = AccelerateDecelerateInterpolator()
        // fillBefore and fillAfter keep the animation's result applied before it starts and after
        // it ends.
        anim.fillAfter = true
        anim.fillBefore = true
        startAnimation(anim)
    }

    /**
     * Attribute values override the defaults first; everything derived from them (padding, clamps,
     * sweepLength, paints) must come after, so the order of the blocks matters.
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        AnimUtils.logInfo("Initialising SpidArcView")
        if (attrs != null) {
            val typeArray = context.obtainStyledAttributes(attrs, ThemeAttrs.ColorAttrs.arcProgressStyleable, defStyleAttr, 0)

            progress = typeArray.getInteger(ThemeAttrs.ColorAttrs.progressValueIndex, progress)
            progressWidth = typeArray.getDimension(4, progressWidth.toFloat()).toInt()
            arcWidth = typeArray.getDimension(1, arcWidth.toFloat()).toInt()
            arcColor = typeArray.getColor(ThemeAttrs.ColorAttrs.arcColorIndex, arcColor)
            progressColor = typeArray.getColor(5, progressColor)
            trackColor = typeArray.getColor(2, trackColor)

            typeArray.recycle()
        }

        // Half the progress stroke, rounded up, plus 8 px, e.g. progressWidth 7 gives ceil(3.5) +
        // 8 = 12.
        padding = ceil(progressWidth / 2f) + 8
        progress = when {
            progress > 100 -> 100
            progress < 0 -> 0
            else -> progress
        }

        // These clamps run only at construction; values assigned to sweepAngle or startAngle later
        // are drawn as given.
        sweepAngle = when {
            sweepAngle > 360 -> 360
            sweepAngle < 0 -> 0
            else -> sweepAngle
        }

        // An out-of-range start angle resets to 0 rather than being clamped, so 400 becomes 0, not
        // 360.
        startAngle = when {
            startAngle > 360 || startAngle < 0 -> 0
            else -> startAngle
        }

        sweepLength = progress.toFloat() / 100 * sweepAngle

        // Colors still at Color.WHITE (-1) fall back to the theme's colors
        gradientStartColor = when {
            progressColor == Color.WHITE -> resolveColor(context, ThemeAttrs.ColorAttrs.gradientStartDefault)
            else -> progressColor
        }
        gradientEndColor = when {
            trackColor == Color.WHITE -> {
                resolveColor(context, ThemeAttrs.ColorAttrs.gradientEndDefault)
            }
            else -> trackColor
        }

        arcPaint.color = when (arcColor) {
            Color.WHITE -> resolveColor(context, ThemeAttrs.ColorAttrs.arcColorDefault)
            else -> arcColor
        }
        arcPaint.isAntiAlias = true
        arcPaint.style = Paint.Style.STROKE
        arcPaint.strokeWidth = arcWidth.toFloat()
        arcPaint.strokeCap = Paint.Cap.ROUND

        // SRC_ATOP keeps the progress stroke only where something is already drawn, which is why
        // onDraw paints the track first.
        progressPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressWidth.toFloat()
        progressPaint.strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context) : super(context) {
        initAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs, 0)
    }


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(context, attrs, defStyleAttr)
    }

    /**
     * Draws the full arc first, then the progress arc over it from the same start angle.
     */
    override fun onDraw(canvas: Canvas) {
        // With startAngle 180 and arcRotation 90 both arcs start at 180 - 90 + 90 = 180 degrees,
        // the left side of the circle, since Canvas measures clockwise from three o'clock.
        canvas.drawArc(arcRect, (startAngle - 90 + arcRotation).toFloat(), sweepAngle.toFloat(), false, arcPaint)
        canvas.drawArc(arcRect, (startAngle - 90 + arcRotation).toFloat(), sweepLength, false, progressPaint)
    }

    /**
     * Only the width spec is used, so the arc is always a circle sized to the width; e.g. width
     * 200 with padding 12 gives a rectangle from 12 to 188.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dimension = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        arcRect.set(padding, padding, (dimension - padding), (dimension - padding))

        // The horizontal gradient spans the full width and is rebuilt on every measure pass,
        // mirroring beyond its ends.
        progressPaint.shader = LinearGradient(0f, 0f, dimension.toFloat(), 0f, gradientStartColor, gradientEndColor, Shader.TileMode.MIRROR)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Redraws on any drawable state change, such as pressed or enabled.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }

    /**
     * Sets the value immediately with no animation; -1 is ignored and leaves the current progress
     * unchanged.
     */
    fun setProgressValue(newValue: Int) {
        if (newValue == -1) {
            return
        }

        progress = when {
            newValue > 100 -> 100
            newValue < 0 -> 0
            else -> newValue
        }
        // Unlike showProgress, this keeps a minimal 0.02-degree sweep, so 0 percent still draws a
        // stroke at the start angle.
        sweepLength = max(progress.toFloat() / 100 * sweepAngle, 0.02f)
        invalidate()
    }
}
