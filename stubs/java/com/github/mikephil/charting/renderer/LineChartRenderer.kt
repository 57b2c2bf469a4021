// Replaces MPAndroidChart's line renderer: each data set as a polyline through its entries.
package com.github.mikephil.charting.renderer

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.BarLineChartBase
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.ceil

class LineChartRenderer(
    private val chart: BarLineChartBase<*>,
    private val lineData: () -> LineData?,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
) : DataRenderer(animator, viewPortHandler) {
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    override fun drawData(c: Canvas?) {
        // No circles at the entries and no value labels are drawn, both of which MPAndroidChart
        // draws by default.
        c ?: return
        lineData()?.dataSets?.forEach { set ->
            val shown = ceil(set.values.size * mAnimator.phaseX).toInt()
            val path = Path()
            set.values.take(shown).forEachIndexed { i, entry ->
                val p = chart.valueToPixel(entry.x, entry.y * mAnimator.phaseY, set.axisDependency)
                if (i == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
            }
            linePaint.color = set.getColor(0)
            linePaint.strokeWidth = set.lineWidth * Resources.getSystem().displayMetrics.density
            c.drawPath(path, linePaint)
        }
    }

    /** A vertical line at each highlighted x. */
    override fun drawHighlighted(c: Canvas?, highlights: Array<out Highlight>?) {
        // Only a vertical line is drawn, placed by the left axis, whereas MPAndroidChart by
        // default also draws a horizontal line at the entry.
        c ?: return
        highlights?.forEach { h ->
            val x = chart.valueToPixel(h.x, 0f, com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT).x
            c.drawLine(x, mViewPortHandler.contentRect.top, x, mViewPortHandler.contentRect.bottom, mHighlightPaint)
        }
    }
}
