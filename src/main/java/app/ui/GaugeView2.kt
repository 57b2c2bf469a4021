/*
 * Draws a horizontal pill-shaped gauge. Each draw clips the canvas to a rounded rectangle, paints
 * the background across the full width, and paints the fill drawable from the left edge to width ×
 * value. It then draws a row of tinted chevrons around that edge. The setters for value and color
 * only store state and call invalidate, so all layout math is redone on the next draw.
 */
package app.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

class GaugeView2 : View {

    var value: Float = 0.5f
        set(value) {
            field = value
            invalidate()
        }
    var color: GaugeColor = GaugeColor.POSITIVE
        set(value) {
            field = value
            fill = ContextCompat.getDrawable(context, field.drawableRes)
            invalidate()
        }

    private val clipPath = Path()

    private val background = ContextCompat.getDrawable(context, R.drawable.gauge_background)
    private var fill = ContextCompat.getDrawable(context, color.drawableRes)
    private val thumb = ContextCompat.getDrawable(context, R.drawable.re_ic_chevron_flat)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas ?: return

        // The path is reused across draws, so it is rewound first; a radius of half the height
        // turns both ends into full semicircles.
        clipPath.rewind()
        // (top/left,bottom/right) + corner radius
        val radius = (height / 2).toFloat()
        clipPath.addRoundRect(
            0f,
            0f,
            width.toFloat(),
            height.toFloat(),
            radius,
            radius,
            Path.Direction.CCW
        )
        canvas.clipPath(clipPath)

        background?.apply {
            setBounds(0, 0, width, height)
            draw(canvas)
        }

        // For example, width 400 and value 0.5 give a fill edge at 200.
        val fillWidth = (width * value).toInt()
        fill?.apply {
            setBounds(0, 0, fillWidth, height)
            draw(canvas)
        }

        //Draw thumb
        val ratio = thumb?.run { (1f * height * intrinsicWidth / intrinsicHeight).toInt() } ?: 0
        // ratio, computed just above, is the thumb width scaled to the view height with its aspect
        // ratio kept, e.g. height 40 and a 24×48 drawable give 20, or 0 with no thumb; the tint is
        // reapplied on every draw.
        thumb?.let { AccountRepository.tintDrawable(it, ContextCompat.getColor(context, R.color.gray_0)) }
        // Chevrons fade as the gauge fills: fully opaque up to 0.99, fading linearly above that
        // (0.995 gives about 0.5), and invisible at 1 or more.
        val alpha = when {
            value >= 1 -> 0f
            value > 0.99f -> ((1f - value) / 0.00999999f)
            else -> 1f
        }
        // Each scale value centres one ratio-wide chevron at fillWidth + ratio × (scale − 0.2),
        // e.g. fillWidth 200, ratio 20 and scale 1.2 give a centre at 220.
        ScaleValues.getFloatValues().forEachIndexed { index, scale ->
            val thumbLeft = (fillWidth + ratio * (scale - 0.2f)).toInt()
            thumb?.setBounds(thumbLeft - ratio / 2, 0, thumbLeft + ratio / 2, height)
            // Alpha comes from the matching integer value, or 255 when that list is shorter,
            // multiplied by the fade factor.
            thumb?.alpha = ((ScaleValues.getIntegerValues().getOrNull(index) ?: 255) * alpha).toInt()
            thumb?.draw(canvas)
        }
    }

    enum class GaugeColor(val drawableRes: Int) {
        POSITIVE(R.drawable.gauge_positive_gradient),
        NEGATIVE(R.drawable.gauge_negative_gradient),
        WARNING(R.drawable.gauge_warning_gradient)
    }
}
