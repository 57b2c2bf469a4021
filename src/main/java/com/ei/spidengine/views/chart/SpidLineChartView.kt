/*
 * Line chart that shows at most ChartScroll.VISIBLE_X_RANGE x units at once, so longer data is
 * reached by scrolling.
 */
package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import app.ui.ChartScroll
import com.github.mikephil.charting.charts.LineChart

/** Line chart, scrollable through its x range. */
class SpidLineChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    LineChart(context, attrs, defStyle), ChartScroll.Scrollable {

    override fun initScroll() {
        setVisibleXRangeMaximum(ChartScroll.VISIBLE_X_RANGE)
    }
}
