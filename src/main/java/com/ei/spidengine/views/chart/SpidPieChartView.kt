package com.ei.spidengine.views.chart

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart

/** Pie chart that can also be shown as a half pie (a gauge opening downwards). */
class SpidPieChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    PieChart(context, attrs, defStyle) {

    /** The slices cover the upper half, from 9 o'clock to 3 o'clock. */
    fun initHalfPie() {
        maxAngle = 180f
        rotationAngle = 180f
        invalidate()
    }
}
