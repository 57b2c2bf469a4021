// Replaces MPAndroidChart's combined renderer: a bar and a line sub-renderer drawn in turn.
package com.github.mikephil.charting.renderer

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.ViewPortHandler
import java.lang.ref.WeakReference

open class CombinedChartRenderer(chart: CombinedChart, animator: ChartAnimator, viewPortHandler: ViewPortHandler) :
    DataRenderer(animator, viewPortHandler) {

    protected val mChart: WeakReference<Chart<*>> = WeakReference(chart)
    protected val subRenderers: MutableList<DataRenderer> = mutableListOf()

    init {
        createRenderers()
    }

    /** Bars first, lines over them. */
    open fun createRenderers() {
        subRenderers.clear()
        // Both sub-renderers are always added in a fixed order, whereas MPAndroidChart adds one
        // only for data that is present and follows the chart's draw order.
        val chart = mChart.get() as? CombinedChart ?: return
        subRenderers.add(BarChartRenderer(chart, mAnimator, mViewPortHandler))
        subRenderers.add(LineChartRenderer(chart, { chart.data?.lineData }, mAnimator, mViewPortHandler))
    }

    override fun drawData(c: Canvas?) {
        subRenderers.forEach { it.drawData(c) }
    }

    override fun drawHighlighted(c: Canvas?, highlights: Array<out Highlight>?) {
        subRenderers.forEach { it.drawHighlighted(c, highlights) }
    }
}
