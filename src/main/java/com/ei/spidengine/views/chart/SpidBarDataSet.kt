package com.ei.spidengine.views.chart

import app.ui.ChartSeries
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry

/** A bar data set that knows its corner style (rounded or sharp bars). */
class SpidBarDataSet(values: List<BarEntry>, label: String?) : BarDataSet(values, label) {
    var style: ChartSeries.BarStyle = ChartSeries.BarStyle.ROUNDED
}
