// Replaces MPAndroidChart's pie chart: slices drawn with Canvas arcs, a hole and a centre text.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.interfaces.datasets.IDataSet
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

open class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    Chart<PieData>(context, attrs, defStyle) {

    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER; color = Color.BLACK }
    private val oval = RectF()

    /** Angle in degrees where the first slice starts (0 is 3 o'clock, clockwise). */
    var rotationAngle = 270f

    /** Degrees the slices cover in total: 360 for a full pie, 180 for a half pie. */
    var maxAngle = 360f

    /** Hole radius in percent of the pie radius; 0 for no hole. */
    var holeRadius = 50f
        private set
    /**
     * This value is stored but never drawn here, whereas MPAndroidChart draws a translucent circle
     * of this radius around the hole.
     */
    var transparentCircleRadius = 55f
        private set
    var centerText: CharSequence? = null
        private set

    fun setHoleColor(color: Int) {
        holePaint.color = color
    }

    fun setHoleRadius(percent: Float) {
        holeRadius = percent
    }

    fun setTransparentCircleRadius(percent: Float) {
        transparentCircleRadius = percent
    }

    fun setCenterText(text: CharSequence?) {
        centerText = text
        invalidate()
    }

    fun setCenterTextSizePixels(size: Float) {
        textPaint.textSize = size
    }

    fun setCenterTextColor(color: Int) {
        textPaint.color = color
    }

    fun setCenterTextTypeface(typeface: Typeface?) {
        textPaint.typeface = typeface
    }

    /** A full pie fits the view; a half pie (maxAngle 180) uses the full width and half the height. */
    private fun radius(): Float = if (maxAngle <= 180f) min(width / 2f, height.toFloat()) else min(width, height) / 2f

    private fun center(): PointF = PointF(width / 2f, if (maxAngle <= 180f) (height + radius()) / 2f else height / 2f)

    override fun entryPixel(set: IDataSet<out Entry>, entry: Entry): PointF {
        val total = set.values.sumOf { it.y.toDouble() }.toFloat().takeIf { it > 0f } ?: 1f
        var start = rotationAngle
        for (e in set.values) {
            val sweep = e.y / total * maxAngle
            if (e === entry) {
                val angle = Math.toRadians((start + sweep / 2).toDouble())
                val r = radius() * (1 + holeRadius / 100f) / 2
                val c = center()
                return PointF(c.x + r * cos(angle).toFloat(), c.y + r * sin(angle).toFloat())
            }
            start += sweep
        }
        return center()
    }

    override fun onDraw(canvas: Canvas) {
        val set = data?.dataSets?.firstOrNull() ?: return
        val r = radius()
        val c = center()
        oval.set(c.x - r, c.y - r, c.x + r, c.y + r)
        val total = set.values.sumOf { it.y.toDouble() }.toFloat().takeIf { it > 0f } ?: 1f
        var start = rotationAngle
        // No entry labels or values are drawn on the slices, and a highlighted slice does not move
        // out by the set's selectionShift, both of which MPAndroidChart does by default.
        set.values.forEachIndexed { i, entry ->
            val sweep = entry.y / total * maxAngle * animator.phaseY
            slicePaint.color = set.getColor(i)
            canvas.drawArc(oval, start, sweep, true, slicePaint)
            start += sweep
        }
        if (holeRadius > 0f) canvas.drawCircle(c.x, c.y, r * holeRadius / 100f, holePaint)
        centerText?.let { text ->
            if (textPaint.textSize <= 0f) textPaint.textSize = 14f * resources.displayMetrics.scaledDensity
            val y = if (maxAngle <= 180f) c.y - textPaint.textSize / 2 else c.y + textPaint.textSize / 3
            canvas.drawText(text, 0, text.length, c.x, y, textPaint)
        }
        highlighted?.forEach { h ->
            val entry = set.values.firstOrNull { it.y == h.y } ?: return@forEach
            marker?.let { m ->
                val p = entryPixel(set, entry)
                m.refreshContent(entry, h)
                m.draw(canvas, p.x, p.y)
            }
        }
    }

    /** The slice under the touch point. */
    override fun getHighlightByTouchPoint(x: Float, y: Float): com.github.mikephil.charting.highlight.Highlight? {
        val set = data?.dataSets?.firstOrNull() ?: return null
        val c = center()
        var angle = Math.toDegrees(kotlin.math.atan2((y - c.y).toDouble(), (x - c.x).toDouble())).toFloat()
        angle = ((angle - rotationAngle) % 360f + 360f) % 360f
        // Only the angle is checked, so a touch outside the pie still picks a slice, whereas
        // MPAndroidChart gives no highlight beyond the pie radius.
        if (angle > maxAngle) return null
        val total = set.values.sumOf { it.y.toDouble() }.toFloat().takeIf { it > 0f } ?: return null
        var end = 0f
        set.values.forEachIndexed { i, entry ->
            end += entry.y / total * maxAngle
            if (angle <= end) return com.github.mikephil.charting.highlight.Highlight(i.toFloat(), entry.y, 0)
        }
        return null
    }
}
