/*
 * Bar chart drawn by the rounded-bar renderer. Once scrolling is set up, it limits its visible x
 * span.
 */
package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.ChartScroll
import com.ei.spidengine.views.chart.renderers.SpidRoundBarChartRenderer
import com.github.mikephil.charting.charts.BarChart

/** Bar chart with rounded bars, scrollable through its x range. */
class SpidBarChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BarChart(context, attrs, defStyle), ChartScroll.Scrollable {

    init {
        // Replaces the default renderer with one that shares this chart's animator and viewport
        // handler.
        renderer = SpidRoundBarChartRenderer(this, animator, viewPortHandler)
    }

    override fun initScroll() {
        setVisibleXRangeMaximum(ChartScroll.VISIBLE_X_RANGE)
    }
}
