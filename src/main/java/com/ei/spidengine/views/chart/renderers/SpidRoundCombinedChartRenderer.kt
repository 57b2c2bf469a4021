/*
 * Builds the sub-renderers of a combined chart and replaces each stock bar renderer with
 * SpidRoundBarChartRenderer, so bars get rounded corners. Highlights are also drawn through a
 * rounded canvas.
 */
package com.ei.spidengine.views.chart.renderers

import android.graphics.Canvas

import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.renderer.BarChartRenderer
import com.github.mikephil.charting.renderer.CombinedChartRenderer
import com.github.mikephil.charting.utils.ViewPortHandler

import app.ui.CanvasHelper

class SpidRoundCombinedChartRenderer(chart: CombinedChart, animator: ChartAnimator, viewPortHandler: ViewPortHandler) : CombinedChartRenderer(chart, animator, viewPortHandler) {
    override fun createRenderers() {
        // The base class fills subRenderers first, and the bar renderers are swapped in
        // afterwards.
        super.createRenderers()

        // If the weak chart reference is cleared or does not hold a CombinedChart, the stock
        // renderers stay in place.
        val combinedChart = mChart.get() as? CombinedChart ?: return

        // Replacing by index keeps each renderer's slot, so chart types keep their drawing order.
        for ((index, renderer) in subRenderers.withIndex()) {
            if (renderer is BarChartRenderer) {
                subRenderers[index] = SpidRoundBarChartRenderer(
                    combinedChart,
                    combinedChart.animator,
                    combinedChart.viewPortHandler
                )
            }
        }
    }

    override fun drawHighlighted(c: Canvas?, highlights: Array<out Highlight>?) {
        val canvas = CanvasHelper.obtainRoundedCanvas(
            c,
            mViewPortHandler.chartWidth.toInt(),
            mViewPortHandler.chartHeight.toInt(),
            mValuePaint
        )
        // Sub-renderers receive the wrapped canvas, and the bar renderer wraps it again through
        // CanvasHelper.
        super.drawHighlighted(canvas, highlights)
    }
}
