/*
 * Combined bar and line chart drawn by the rounded renderer. setScrollable must run before
 * initScroll, or the visible x range is left unlimited.
 */
package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.ChartScroll
import com.ei.spidengine.views.chart.renderers.SpidRoundCombinedChartRenderer
import com.github.mikephil.charting.charts.CombinedChart

/** Bars (rounded) and lines together; scrolls through its x range when made scrollable. */
class SpidCombinedChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    CombinedChart(context, attrs, defStyle), ChartScroll.Scrollable {

    /**
     * Stays false until setScrollable is called, and initScroll reads it.
     */
    private var scrollable = false

    init {
        renderer = SpidRoundCombinedChartRenderer(this, animator, viewPortHandler)
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
        // Dragging follows the same flag, so a chart that is not scrollable cannot be panned.
        isDragEnabled = scrollable
    }

    override fun initScroll() {
        if (scrollable) setVisibleXRangeMaximum(ChartScroll.VISIBLE_X_RANGE)
    }
}
