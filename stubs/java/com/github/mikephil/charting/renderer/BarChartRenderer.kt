// Replaces MPAndroidChart's bar renderer: one filled rectangle per entry, from 0 to its value.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import android.graphics.RectF
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.utils.ViewPortHandler
import kotlin.math.ceil

open class BarChartRenderer(
    protected val mChart: BarDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
) : DataRenderer(animator, viewPortHandler) {

    override fun drawData(c: Canvas?) {
        // No value labels are drawn above the bars, which MPAndroidChart draws when a set's
        // drawValues is on, as it is by default.
        mChart.barData?.dataSets?.forEachIndexed { index, set -> drawDataSet(c, set, index) }
    }

    protected open fun drawDataSet(c: Canvas?, dataSet: IBarDataSet?, index: Int) {
        c ?: return
        dataSet ?: return
        val shown = ceil(dataSet.values.size * mAnimator.phaseX).toInt()
        dataSet.values.take(shown).forEachIndexed { i, entry ->
            mRenderPaint.color = dataSet.getColor(i)
            c.drawRect(barRect(dataSet, entry, mAnimator.phaseY), mRenderPaint)
        }
    }

    private fun barRect(dataSet: IBarDataSet, entry: BarEntry, phaseY: Float): RectF {
        val half = (mChart.barData?.barWidth ?: 0.85f) / 2
        val y = entry.y * phaseY
        val topLeft = mChart.valueToPixel(entry.x - half, maxOf(y, 0f), dataSet.axisDependency)
        val bottomRight = mChart.valueToPixel(entry.x + half, minOf(y, 0f), dataSet.axisDependency)
        return RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)
    }

    override fun drawHighlighted(c: Canvas?, highlights: Array<out Highlight>?) {
        c ?: return
        highlights?.forEach { h ->
            val set = mChart.barData?.dataSets?.getOrNull(h.dataSetIndex) ?: return@forEach
            val entry = set.values.minByOrNull { kotlin.math.abs(it.x - h.x) } ?: return@forEach
            c.drawRect(barRect(set, entry, 1f), mHighlightPaint)
        }
    }
}
