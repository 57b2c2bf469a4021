// Replaces MPAndroidChart's line chart.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.renderer.LineChartRenderer

open class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    BarLineChartBase<LineData>(context, attrs, defStyle) {

    init {
        // The renderer reads data through a lambda, unlike MPAndroidChart's chart-only
        // constructor.
        renderer = LineChartRenderer(this, { data }, animator, viewPortHandler)
    }
}
