// Replaces MPAndroidChart's base of charts with x and y axes: axis ranges from the data, grid,
// labels and limit lines drawn with Canvas, value-to-pixel mapping and horizontal dragging.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.interfaces.datasets.IDataSet

abstract class BarLineChartBase<T : ChartData<*>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : Chart<T>(context, attrs, defStyle) {

    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    var isDragEnabled = false

    /** How many x units are visible at once; null shows the whole range. */
    private var visibleXRange: Float? = null
    private var firstVisibleX = 0f
    private var lastTouchX = 0f
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gridPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 1f }
    private val labelHeight get() = labelPaint.textSize * 1.6f

    override fun notifyDataSetChanged() {
        val sets = data?.dataSets.orEmpty()
        xAxis.calculate(sets.minOfOrNull { it.xMin } ?: 0f, sets.maxOfOrNull { it.xMax } ?: 0f)
        listOf(axisLeft, axisRight).forEach { axis ->
            val own = sets.filter { it.axisDependency == axis.axisDependency }.ifEmpty { sets }
            axis.calculate(minOf(0f, own.minOfOrNull { it.yMin } ?: 0f), own.maxOfOrNull { it.yMax } ?: 0f)
        }
        firstVisibleX = xAxis.axisMinimum
    }

    fun setVisibleXRangeMaximum(range: Float) {
        visibleXRange = range
        isDragEnabled = true
        invalidate()
    }

    fun moveViewToX(x: Float) {
        firstVisibleX = x
        invalidate()
    }

    private fun shownXRange(): Pair<Float, Float> {
        val min = xAxis.axisMinimum
        val max = xAxis.axisMaximum
        val range = visibleXRange?.takeIf { it < max - min } ?: return min to max
        firstVisibleX = firstVisibleX.coerceIn(min, max - range)
        return firstVisibleX to firstVisibleX + range
    }

    fun valueToPixel(x: Float, y: Float, axis: YAxis.AxisDependency): PointF {
        val (xMin, xMax) = shownXRange()
        val yAxis = if (axis == YAxis.AxisDependency.RIGHT) axisRight else axisLeft
        return PointF(
            viewPortHandler.xPixel(x, xMin, xMax),
            viewPortHandler.yPixel(y, yAxis.axisMinimum, yAxis.axisMaximum)
        )
    }

    override fun entryPixel(set: IDataSet<out Entry>, entry: Entry): PointF =
        valueToPixel(entry.x, entry.y, set.axisDependency)

    override fun calculateOffsets() {
        labelPaint.textSize = 10f * resources.displayMetrics.scaledDensity
        val side = labelPaint.measureText("00000")
        viewPortHandler.setChartDimens(
            width.toFloat(), height.toFloat(),
            if (axisLeft.isEnabled) side else labelHeight / 2,
            if (xAxis.isEnabled && xAxis.position == XAxis.XAxisPosition.TOP) labelHeight else labelHeight / 2,
            if (axisRight.isEnabled) side else labelHeight / 2,
            if (xAxis.isEnabled && xAxis.position == XAxis.XAxisPosition.BOTTOM) labelHeight else labelHeight / 2,
        )
    }

    override fun drawBackground(canvas: Canvas) {
        val content = viewPortHandler.contentRect
        val (xMin, xMax) = shownXRange()
        if (xAxis.isEnabled) {
            labelPaint.textAlign = Paint.Align.CENTER
            labelPaint.color = xAxis.textColor
            val labelY = if (xAxis.position == XAxis.XAxisPosition.BOTTOM) content.bottom + labelHeight * 0.8f else content.top - labelHeight * 0.3f
            xAxis.labelValues().filter { it in xMin..xMax }.forEach { x ->
                val px = viewPortHandler.xPixel(x, xMin, xMax)
                if (xAxis.isDrawGridLinesEnabled) drawGrid(canvas, px, content.top, px, content.bottom)
                canvas.drawText(xAxis.valueFormatter.getAxisLabel(x, xAxis), px, labelY, labelPaint)
            }
        }
        drawYAxis(canvas, axisLeft, content.left - 4f, Paint.Align.RIGHT)
        drawYAxis(canvas, axisRight, content.right + 4f, Paint.Align.LEFT)
    }

    private fun drawYAxis(canvas: Canvas, axis: YAxis, labelX: Float, align: Paint.Align) {
        if (!axis.isEnabled) return
        val content = viewPortHandler.contentRect
        labelPaint.textAlign = align
        labelPaint.color = axis.textColor
        axis.labelValues().forEach { y ->
            val py = viewPortHandler.yPixel(y, axis.axisMinimum, axis.axisMaximum)
            if (axis.isDrawGridLinesEnabled) drawGrid(canvas, content.left, py, content.right, py)
            canvas.drawText(axis.valueFormatter.getAxisLabel(y, axis), labelX, py + labelPaint.textSize / 3, labelPaint)
        }
        axis.limitLines.forEach { line ->
            val py = viewPortHandler.yPixel(line.limit, axis.axisMinimum, axis.axisMaximum)
            gridPaint.color = line.lineColor
            gridPaint.strokeWidth = line.lineWidth
            canvas.drawLine(content.left, py, content.right, py, gridPaint)
            labelPaint.textAlign = Paint.Align.RIGHT
            labelPaint.color = line.textColor
            labelPaint.textSize = line.textSize * resources.displayMetrics.scaledDensity
            line.label?.let { canvas.drawText(it, content.right - 4f, py - 6f, labelPaint) }
            labelPaint.textSize = 10f * resources.displayMetrics.scaledDensity
        }
    }

    private fun drawGrid(canvas: Canvas, x0: Float, y0: Float, x1: Float, y1: Float) {
        gridPaint.color = 0x33000000
        gridPaint.strokeWidth = 1f
        canvas.drawLine(x0, y0, x1, y1, gridPaint)
    }

    /** Drags the visible x window when a visible range is set; taps still highlight. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val range = visibleXRange
        if (isDragEnabled && range != null && isTouchEnabled) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> lastTouchX = event.x
                MotionEvent.ACTION_MOVE -> {
                    val unitsPerPixel = range / viewPortHandler.contentRect.width().coerceAtLeast(1f)
                    firstVisibleX -= (event.x - lastTouchX) * unitsPerPixel
                    lastTouchX = event.x
                    parent?.requestDisallowInterceptTouchEvent(true)
                    invalidate()
                }
            }
        }
        return super.onTouchEvent(event)
    }
}
